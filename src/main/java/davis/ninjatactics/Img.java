/*
 * Decodes every game image once from the app's resources, scales some of them to sizes that depend
 * on the screen, and files them under int ids for the drawing code to look up. getInstance builds
 * the one shared instance on its first call, and the constructor runs setUp to completion, so a
 * caller never sees a half-filled table. setUp decodes everything first, then scales, then stores,
 * and it builds the mirrored frame arrays from the frames it has already decoded. An animation is
 * read frame by frame as getBitmap(startId + n) for n below getFrameCount(startId). After setUp,
 * the two tables are only read.
 */
package davis.ninjatactics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;

/**
 * Singleton holding every decoded bitmap under an int id. Each animation takes consecutive ids
 * from its *_START_ID, and getFrameCount() gives its frame count. The start ids resolve to:
 * diamonds 39 to 42, ninjar 43 to 54, its mirror 55 to 66, ninjaj 67 to 74, its mirror 75 to 82,
 * and ninjac 83 to 86.
 */
public class Img {

	/**
	 * Ids 0 to 38 name single bitmaps, and each is a key that setUp puts into the bitmaps table,
	 * so a new id needs a matching put or getBitmap returns null for it.
	 */
	public static final int BACKGROUND_ID = 0;
	public static final int PLAY_BUTTON_ID = 1;
	public static final int STOP_BUTTON_ID = 2;
	public static final int UNDO_BUTTON_ID = 3;
	public static final int DELETE_BUTTON_ID = 4;
	public static final int MOVE_BUTTON_ID = 5;
	public static final int JUMP_BUTTON_ID = 6;
	public static final int ATTACK_BUTTON_ID = 7;
	public static final int HELP_BUTTON_ID = 8;
	public static final int POINT_HINT_ID = 9;
	public static final int TOUCH_HINT_ID = 10;
	public static final int SAVE_BUTTON_ID = 11;
	public static final int FORWARD_BUTTON_ID = 12;
	public static final int BACKWARD_BUTTON_ID = 13;
	public static final int START_BUTTON_ID = 14;
	public static final int PLATFORM_BUTTON_ID = 15;
	public static final int LADDER_BUTTON_ID = 16;
	public static final int ENEMY_BUTTON_ID = 17;
	public static final int DIAMOND_BUTTON_ID = 18;
	public static final int GROUND_STAR_BUTTON_ID = 19;
	public static final int ROPE_BLOCK_BUTTON_ID = 20;
	public static final int TRASH_BUTTON_ID = 21;
	// Background of text buttons
	public static final int BUTTON_ID = 22;
	public static final int ATTACK_LABEL_ID = 23;
	public static final int DIRECTION_LABEL_ID = 24;
	public static final int MOVE_END_LABEL_ID = 25;
	public static final int JUMP_END_LABEL_ID = 26;
	public static final int MIDDLE_LABEL_ID = 27;
	public static final int DIAMOND_ID = 28;
	public static final int START_LABEL_ID = 29;
	public static final int LADDER_ID = 30;
	public static final int NINJA_ID = 31;
	public static final int PIRATE_ID = 32;
	public static final int PLATFORM_ID = 33;
	public static final int STAR_ID = 34;
	public static final int GROUND_STAR_ID = 35;
	public static final int ROPE_ID = 36;
	public static final int BLOCK_ID = 37;
	public static final int PULLEY_ID = 38;
	/**
	 * Frame ids start right after the last single id, 38. A new single id of 39 or above would
	 * share a key with a frame, and the frame put, which runs later in setUp, would replace it.
	 */
	public static final int DIAMONDS_FRAMES_START_ID = 39;
	private static final int DIAMONDS_FRAME_COUNT = 4;
	// If this is changed, you must change other ids after it (or else overflow)
	public static final int NINJAR_FRAMES_START_ID = DIAMONDS_FRAMES_START_ID
			+ DIAMONDS_FRAME_COUNT;
	/**
	 * This count spaces out both the run frames and their mirror copies, because the mirror array
	 * has the same length as the run array. It must also match the number of drawables named
	 * ninjar1 onward.
	 */
	private static final int NINJAR_FRAME_COUNT = 12;
	// If this is changed, you must change other ids after it (or else overflow)
	public static final int NINJARM_FRAMES_START_ID = NINJAR_FRAMES_START_ID
			+ NINJAR_FRAME_COUNT;
	// If this is changed, you must change other ids after it (or else overflow)
	public static final int NINJAJ_FRAMES_START_ID = NINJARM_FRAMES_START_ID
			+ NINJAR_FRAME_COUNT;
	/**
	 * Like the run count, this count covers both the jump frames and their mirrors, so it sets the
	 * gap before two later start ids.
	 */
	private static final int NINJAJ_FRAME_COUNT = 8;
	// If this is changed, you must change other ids after it (or else overflow)
	public static final int NINJAJM_FRAMES_START_ID = NINJAJ_FRAMES_START_ID
			+ NINJAJ_FRAME_COUNT;
	// If this is changed, you must change other ids after it (or else overflow)
	public static final int NINJAC_FRAMES_START_ID = NINJAJM_FRAMES_START_ID
			+ NINJAJ_FRAME_COUNT;
	/**
	 * Nothing follows the ninjac frames, so changing this count moves no other id. It must still
	 * match the drawables ninjac1 onward.
	 */
	private static final int NINJAC_FRAME_COUNT = 4;

	/**
	 * Holds only bitmaps and counts. No Context is kept after setUp returns.
	 */
	private static Img instance;

	/**
	 * Keyed by every id, single and frame alike.
	 */
	private SparseArray<Bitmap> bitmaps;
	/**
	 * Keyed only by the six animation start ids.
	 */
	private SparseIntArray sizes;

	private Img(Context context) {
		setUp(context);
	}

	/**
	 * Later calls ignore their context and return the same instance, so each image is decoded once
	 * while the class stays loaded. The application context is used for resource lookups, so the
	 * result does not depend on which activity calls first.
	 */
	public static Img getInstance(Context context) {
		if (instance == null) {
			instance = new Img(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The start, move, jump and attack drawables are each decoded twice, once as a button and once
	 * as a label. This lets the two copies be scaled to different sizes on their own.
	 */
	private void setUp(Context context) {
		Bitmap bitBackground = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.background);
		Bitmap bitPlay = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.play);
		Bitmap bitStop = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.stop);
		Bitmap bitUndo = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.undo);
		Bitmap bitDelete = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.delete);
		Bitmap bitMove = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.move);
		Bitmap bitJump = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.jump);
		Bitmap bitAttack = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.attack);
		Bitmap bitHelp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.help);
		Bitmap bitPointHint = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.hintpoint);
		Bitmap bitTouchHint = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.hinttouch);
		Bitmap bitSave = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.save);
		Bitmap bitBackward = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.backward);
		Bitmap bitForward = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.forward);
		Bitmap bitStart = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.start);
		Bitmap bitPlatform = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.platform);
		Bitmap bitLadder = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ladder);
		Bitmap bitPirate = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.pirate);
		Bitmap bitDiamond = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.diamondbutton);
		Bitmap bitStar = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.groundstarbutton);
		Bitmap bitBlock = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.block);
		Bitmap bitTrash = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.trash);
		Bitmap bitButton = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.button);
		Bitmap bitAttackLabel = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.attack);
		Bitmap bitDirectionLabel = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.attack);
		Bitmap bitMoveEndLabel = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.move);
		Bitmap bitJumpEndLabel = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.jump);
		Bitmap bitNewDiamond = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.diamond);
		Bitmap bitMiddleLabel = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.middle);
		Bitmap bitStartLabel = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.start);
		Bitmap bitNewLadder = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.ladder);
		Bitmap bitNewNinja = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ninja);
		Bitmap bitNewPirate = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.pirate);
		Bitmap bitNewPlatform = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.platform);
		Bitmap bitNewStar = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.star);
		Bitmap bitNewGroundStar = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.groundstar);
		Bitmap bitNewRope = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.rope);
		Bitmap bitNewBlock = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.block);
		Bitmap bitNewPulley = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.pulley);

		// Each array holds the drawables named name1 to nameN, decoded at their resource size.
		Bitmap[] bitDiamonds = fillBitmapArray(context, "diamond",
				DIAMONDS_FRAME_COUNT);
		Bitmap[] bitNinjaR = fillBitmapArray(context, "ninjar",
				NINJAR_FRAME_COUNT);
		// The mirror must come after the run frames are decoded, since each mirror frame is built
		// from the matching run frame.
		Bitmap[] bitNinjaRM = fillMirrorBitmapArray(bitNinjaR);
		Bitmap[] bitNinjaJ = fillBitmapArray(context, "ninjaj",
				NINJAJ_FRAME_COUNT);
		Bitmap[] bitNinjaJM = fillMirrorBitmapArray(bitNinjaJ);
		Bitmap[] bitNinjaC = fillBitmapArray(context, "ninjac",
				NINJAC_FRAME_COUNT);

		// Button sizes scale with this factor. For example, with a factor of 1.5, buttonWidth is
		// 65 × 1.5 = 97.5, which scaleBit truncates to a 97 × 97 bitmap.
		float scaleFactor = Constants.getScaleFactor(context);
		float buttonWidth = Constants.BUTTON_WIDTH * scaleFactor;
		bitSave = scaleBit(bitSave, buttonWidth, buttonWidth);
		bitForward = scaleBit(bitForward, buttonWidth, buttonWidth);
		bitBackward = scaleBit(bitBackward, buttonWidth, buttonWidth);
		bitStart = scaleBit(bitStart, buttonWidth, buttonWidth);
		bitPlatform = scaleBit(bitPlatform, buttonWidth, buttonWidth);
		bitLadder = scaleBit(bitLadder, buttonWidth, buttonWidth);
		bitPirate = scaleBit(bitPirate, buttonWidth, buttonWidth);
		bitDiamond = scaleBit(bitDiamond, buttonWidth, buttonWidth);
		bitStar = scaleBit(bitStar, buttonWidth, buttonWidth);
		bitBlock = scaleBit(bitBlock, buttonWidth, buttonWidth);
		bitTrash = scaleBit(bitTrash, buttonWidth, buttonWidth);
		bitPlay = scaleBit(bitPlay, buttonWidth, buttonWidth);
		bitStop = scaleBit(bitStop, buttonWidth, buttonWidth);
		bitUndo = scaleBit(bitUndo, buttonWidth, buttonWidth);
		bitDelete = scaleBit(bitDelete, buttonWidth, buttonWidth);
		bitMove = scaleBit(bitMove, buttonWidth, buttonWidth);
		bitJump = scaleBit(bitJump, buttonWidth, buttonWidth);
		bitAttack = scaleBit(bitAttack, buttonWidth, buttonWidth);
		bitHelp = scaleBit(bitHelp, buttonWidth, buttonWidth);
		// The text button background gets an extra width from resources before scaling. With an
		// extra of 0 and a factor of 1.5, it becomes (193 + 0) × 1.5 = 289.5 by 63 × 1.5 = 94.5,
		// which truncates to 289 × 94.
		TypedValue outValue = new TypedValue();
		context.getResources().getValue(R.dimen.extra_text_button_width,
				outValue, true);
		float extraWidth = outValue.getFloat();
		bitButton = scaleBit(bitButton, (Constants.TEXT_BUTTON_WIDTH + extraWidth)
				* scaleFactor, Constants.TEXT_BUTTON_HEIGHT * scaleFactor);

		// Hints are squares of side 100 × scaleFactor.
		float hintWidth = Constants.HINT_SIZE * scaleFactor;
		bitPointHint = scaleBit(bitPointHint, hintWidth, hintWidth);
		bitTouchHint = scaleBit(bitTouchHint, hintWidth, hintWidth);

		// Labels use fixed sizes with no scale factor: 200 × 200, and 120 × 120 for the direction
		// label.
		bitStartLabel = scaleBit(bitStartLabel, Constants.LABEL_SIZE,
				Constants.LABEL_SIZE);
		bitMiddleLabel = scaleBit(bitMiddleLabel, Constants.LABEL_SIZE,
				Constants.LABEL_SIZE);
		bitMoveEndLabel = scaleBit(bitMoveEndLabel, Constants.LABEL_SIZE,
				Constants.LABEL_SIZE);
		bitJumpEndLabel = scaleBit(bitJumpEndLabel, Constants.LABEL_SIZE,
				Constants.LABEL_SIZE);
		bitAttackLabel = scaleBit(bitAttackLabel, Constants.LABEL_SIZE,
				Constants.LABEL_SIZE);
		bitDirectionLabel = scaleBit(bitDirectionLabel,
				Constants.DIRECTION_LABEL_SIZE, Constants.DIRECTION_LABEL_SIZE);

		// The background, the game item bitmaps and all animation frames are stored at their
		// decoded size, unscaled.
		bitmaps = new SparseArray<Bitmap>();
		bitmaps.put(BACKGROUND_ID, bitBackground);
		bitmaps.put(PLAY_BUTTON_ID, bitPlay);
		bitmaps.put(STOP_BUTTON_ID, bitStop);
		bitmaps.put(UNDO_BUTTON_ID, bitUndo);
		bitmaps.put(DELETE_BUTTON_ID, bitDelete);
		bitmaps.put(MOVE_BUTTON_ID, bitMove);
		bitmaps.put(JUMP_BUTTON_ID, bitJump);
		bitmaps.put(ATTACK_BUTTON_ID, bitAttack);
		bitmaps.put(HELP_BUTTON_ID, bitHelp);
		bitmaps.put(POINT_HINT_ID, bitPointHint);
		bitmaps.put(TOUCH_HINT_ID, bitTouchHint);
		bitmaps.put(SAVE_BUTTON_ID, bitSave);
		bitmaps.put(FORWARD_BUTTON_ID, bitForward);
		bitmaps.put(BACKWARD_BUTTON_ID, bitBackward);
		bitmaps.put(START_BUTTON_ID, bitStart);
		bitmaps.put(PLATFORM_BUTTON_ID, bitPlatform);
		bitmaps.put(LADDER_BUTTON_ID, bitLadder);
		bitmaps.put(ENEMY_BUTTON_ID, bitPirate);
		// The button for the diamond uses a different drawable (diamondbutton) from the game item
		// under DIAMOND_ID (diamond). The same holds for the ground star.
		bitmaps.put(DIAMOND_BUTTON_ID, bitDiamond);
		bitmaps.put(GROUND_STAR_BUTTON_ID, bitStar);
		bitmaps.put(ROPE_BLOCK_BUTTON_ID, bitBlock);
		bitmaps.put(TRASH_BUTTON_ID, bitTrash);
		bitmaps.put(BUTTON_ID, bitButton);
		bitmaps.put(ATTACK_LABEL_ID, bitAttackLabel);
		bitmaps.put(DIRECTION_LABEL_ID, bitDirectionLabel);
		bitmaps.put(MOVE_END_LABEL_ID, bitMoveEndLabel);
		bitmaps.put(JUMP_END_LABEL_ID, bitJumpEndLabel);
		bitmaps.put(MIDDLE_LABEL_ID, bitMiddleLabel);
		bitmaps.put(DIAMOND_ID, bitNewDiamond);
		bitmaps.put(START_LABEL_ID, bitStartLabel);
		bitmaps.put(LADDER_ID, bitNewLadder);
		bitmaps.put(NINJA_ID, bitNewNinja);
		bitmaps.put(PIRATE_ID, bitNewPirate);
		bitmaps.put(PLATFORM_ID, bitNewPlatform);
		bitmaps.put(STAR_ID, bitNewStar);
		bitmaps.put(GROUND_STAR_ID, bitNewGroundStar);
		bitmaps.put(ROPE_ID, bitNewRope);
		bitmaps.put(BLOCK_ID, bitNewBlock);
		bitmaps.put(PULLEY_ID, bitNewPulley);

		// Sizes are recorded only under the start ids. For any other id, getFrameCount() returns 0,
		// the default of SparseIntArray.get.
		sizes = new SparseIntArray();
		sizes.put(DIAMONDS_FRAMES_START_ID, bitDiamonds.length);
		sizes.put(NINJAR_FRAMES_START_ID, bitNinjaR.length);
		sizes.put(NINJARM_FRAMES_START_ID, bitNinjaRM.length);
		sizes.put(NINJAJ_FRAMES_START_ID, bitNinjaJ.length);
		sizes.put(NINJAJM_FRAMES_START_ID, bitNinjaJM.length);
		sizes.put(NINJAC_FRAMES_START_ID, bitNinjaC.length);

		// Frame n of an animation goes under startId + n. For example, ninjar3 is index 2 and is
		// stored under 43 + 2 = 45.
		for (int i = 0; i < bitDiamonds.length; i++) {
			bitmaps.put(DIAMONDS_FRAMES_START_ID + i, bitDiamonds[i]);
		}
		for (int i = 0; i < bitNinjaR.length; i++) {
			bitmaps.put(NINJAR_FRAMES_START_ID + i, bitNinjaR[i]);
		}
		for (int i = 0; i < bitNinjaRM.length; i++) {
			bitmaps.put(NINJARM_FRAMES_START_ID + i, bitNinjaRM[i]);
		}
		for (int i = 0; i < bitNinjaJ.length; i++) {
			bitmaps.put(NINJAJ_FRAMES_START_ID + i, bitNinjaJ[i]);
		}
		for (int i = 0; i < bitNinjaJM.length; i++) {
			bitmaps.put(NINJAJM_FRAMES_START_ID + i, bitNinjaJM[i]);
		}
		for (int i = 0; i < bitNinjaC.length; i++) {
			bitmaps.put(NINJAC_FRAMES_START_ID + i, bitNinjaC[i]);
		}

	}

	/* Returns the bitmap stored under the given id */
	public Bitmap getBitmap(int id) {
		// Returns null for an id that setUp never put.
		return bitmaps.get(id);
	}

	/*
	 * Returns the number of frames of the animation starting at the given id
	 */
	public int getFrameCount(int startId) {
		// Asking with a frame id that is not a start id, such as 40, returns 0 because that key
		// was never put.
		return sizes.get(startId);
	}

	private Bitmap[] fillBitmapArray(Context context, String name, int length) {
		Bitmap[] bitmaps = new Bitmap[length];
		for (int i = 0; i < bitmaps.length; i++) {
			// Resource names count from 1, hence i + 1. For example, "ninjar" with i = 0 looks up
			// drawable/ninjar1 by name at run time.
			String resourceName = "drawable/" + name + (i + 1);
			int resId = context.getResources().getIdentifier(resourceName, null,
					context.getPackageName());
			bitmaps[i] = BitmapFactory.decodeResource(context.getResources(),
					resId);
		}
		return bitmaps;
	}

	private Bitmap[] fillMirrorBitmapArray(Bitmap[] bitmaps) {
		Bitmap[] mirrorBitmaps = new Bitmap[bitmaps.length];
		Matrix mirror = new Matrix();
		// Scaling x by -1 flips each frame left to right. createBitmap applies the matrix to the
		// whole source rectangle, so each mirror frame keeps the source's width and height.
		mirror.preScale(-1, 1);
		for (int i = 0; i < bitmaps.length; i++) {
			mirrorBitmaps[i] = Bitmap.createBitmap(bitmaps[i], 0, 0,
					bitmaps[i].getWidth(), bitmaps[i].getHeight(), mirror,
					false);
		}
		return mirrorBitmaps;
	}

	private Bitmap scaleBit(Bitmap bitmap, double width, double height) {
		// The casts truncate toward zero, so fractional sizes round down. A filter of false skips
		// bilinear smoothing when resizing.
		return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height,
				false);
	}

}
