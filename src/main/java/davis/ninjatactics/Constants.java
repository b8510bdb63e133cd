package davis.ninjatactics;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * Game-wide tuning values. Sizes are in world units for the 854 by 480 world; only values passed
 * through getScaleFactor, or scaled by it elsewhere, follow the screen density.
 */
public class Constants {

	/*
	 * The size of the game world. Games run on different sized screens are
	 * scaled to work in such position.
	 */
	public static final double WIDTH = 854;
	/**
	 * Games on other screen sizes are scaled so that these world bounds still fit.
	 */
	public static final double HEIGHT = 480;

	/* The physics of Nina */
	public static final double MAX_JUMP_VELOCITY = 6.3246;
	public static final double GRAVITY = 0.66;
	public static final double JUMP_GRAVITY = 0.04;
	/* To change the speed at which the game runs, change this number */
	public static final long GAME_SPEED = 20L;
	/* Nina's movement speeds */
	public static final int MOVE_SPEED = 20;
	public static final int JUMP_SPEED = 6;
	/*
	 * While dragging an item, this is the speed at which it is pulled to the
	 * position of the user's finger
	 */
	public static final int DRAG_SPEED = 4;
	/* While using the jump button, every x times check to see if it's held */
	public static final int TOUCH_TIMER = 20;
	/* How many more updates a thrown star flies before it is dropped */
	public static final int STAR_TIMER = 20;
	/* How fast a thrown star moves per update */
	public static final int STAR_SPEED = 43;
	/* Buffer around the screen, scaled by the screen's scale factor */
	private static final int SCREEN_BUFFER = 500;
	/**
	 * Unlike SCREEN_BUFFER, this offset is public and is not multiplied by the scale factor here.
	 */
	public static final int BOUNDS_OFFSET = 200;
	/* Some height constants */
	public static final int NINA_HEIGHT = 288;
	public static final int PLATFORM_HEIGHT = 100;
	/*
	 * If the user clicks on something close to a GameItem, it is considered
	 * clicking on it
	 */
	public static final int FOLLOW_LINE_EXACTNESS = 11;
	public static final int PLACE_ITEM_EXACTNESS = 100;
	/* The size of onscreen control buttons */
	public static final int BUTTON_WIDTH = 65;
	public static final int BUTTON_HEIGHT = 65;
	public static final int BUTTON_TEXT_SIZE = 32;
	/* Button preset x-values for use by TextButtons */
	public static final int BUTTON_1_X = 45;
	/**
	 * Slots are 95 apart starting at 45, so slot 6 is 45 + 5 * 95 = 520.
	 */
	public static final int BUTTON_2_X = 140;
	public static final int BUTTON_3_X = 235;
	public static final int BUTTON_4_X = 330;
	public static final int BUTTON_6_X = 520;
	/*
	 * To jump and display the hint for how high the user's max jump height is,
	 * this is the offset for where I display the hint
	 */
	public static final int HINT_SIZE = 100;
	public static final int HINT_TEXT_SIZE = 130;
	public static final int HINT_X_OFFSET = 40;
	/*
	 * When the user is viewing the game and clicks or touches, display the
	 * touch hint for this many frames
	 */
	public static final int HIDE_HINT_TIME = 10;
	/* When a location text is hidden, this is how quickly it is faded in */
	public static final int FADE_TEXT_TIME = 10;
	/*
	 * When a location text is shown, this is the amount of time at 100% opacity
	 */
	public static final int NO_TEXT_TIME = 10;

	/*
	 * When the helper activity is active, what is the minimum number of game
	 * ticks that can pass between it choosing another operation?
	 */
	public static final int MIN_TIMER = 50;
	/* Scaling the game (shrinking game elements to make them fit */
	public static final float ZOOM_NORMAL = 0.3f;
	/**
	 * ZOOM_NORMAL must lie between ZOOM_MIN and ZOOM_MAX.
	 */
	public static final float ZOOM_MIN = 0.06f;
	public static final float ZOOM_MAX = 1.0f;

	/* A few context dependent operations */
	public static float getScaleFactor(Context context) {
		// The resource must hold a float value, because getFloat reads the raw data as a float. It
		// is looked up again on every call.
		TypedValue outValue = new TypedValue();
		context.getResources().getValue(R.dimen.scale_factor, outValue, true);
		return outValue.getFloat();
	}

	public static int getScreenBuffer(Context context) {
		// The cast truncates toward zero. A factor of 1.5 gives 750, and 0.75 gives 375.
		return (int) (SCREEN_BUFFER * getScaleFactor(context));
	}

	/* Which level id is specifically for movement? */
	public static final int MOVE_TUTORIAL_LEVEL_ID = 1;
	/* Which level id is the second movement tutorial? */
	public static final int MOVE2_TUTORIAL_LEVEL_ID = 2;
	/* Which level id specifically shows how to jump? */
	public static final int JUMP_TUTORIAL_LEVEL_ID = 5;
	/* Which level id shows that you can jump to higher areas? */
	public static final int JUMP2_TUTORIAL_LEVEL_ID = 6;
	// Which level ID teaches the attack system
	public static final int ATTACK_TUTORIAL_LEVEL_ID = 8;
	// Which level ID shows the user the second part to the attack system
	public static final int ATTACK2_TUTORIAL_LEVEL_ID = 9;

	/* The size of labels */
	public static final int LABEL_SIZE = 200;
	/**
	 * Img scales labels to these sizes without the scale factor.
	 */
	public static final int DIRECTION_LABEL_SIZE = 120;
	public static final int LABEL_TEXT_SIZE = 80;
	/* How much brighter the highlight is */
	public static final int LABEL_HIGHLIGHT_RADIUS = 140;
	public static final int DIRECTION_LABEL_HIGHLIGHT_RADIUS = 84;
	/* Distance to the pulley */
	public static final int DISTANCE_TO_PULLEY = 200;
	/* How often the help is shown */
	public static final int HELP_INTERVAL_TIMER = 80;
	/* Help interval used during the last level */
	public static final int LAST_HELP_INTERVAL_TIMER = 160;
	/* Start height of buttons that animate on screen */
	public static final int BUTTON_OFF_SCREEN = -65;
	/*
	 * While drawin, redraw every frame that the user interacts for this long
	 * (in milliseconds) since last interaction with user interface
	 */
	public static final long KEEP_REDRAWING_TIME = 10000L;
	/* Fade the screen how many frames? */
	public static final int FADE_TIME = 30;
	/*
	 * The minimum length that an attack can be. The minimum distance the user
	 * must create in order to do an attack
	 */
	public static final int MIN_LABEL_ATTACK_LENGTH = 350;
	// The maximum attack length a user could be creating
	public static final int MAX_LABEL_ATTACK_LENGTH = 875;
	// The base size of text buttons
	public static final int TEXT_BUTTON_WIDTH = 193;
	/**
	 * Img widens the text button background by extra_text_button_width before applying the scale
	 * factor.
	 */
	public static final int TEXT_BUTTON_HEIGHT = 63;
	// The offset of diff. attack labels following each other from above
	public static final int ATTACK_LABEL_OFFSET = 180;

	/* UI Colors */
	public static final int WIN_COLOR = Color.rgb(0, 100, 0);
	/**
	 * Color.rgb packs the value as an ARGB int with full alpha.
	 */
	public static final int ORANGE_COLOR = Color.rgb(255, 165, 0);
}
