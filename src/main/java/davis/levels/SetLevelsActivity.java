package davis.levels;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import davis.game.GameActivity;
import davis.ninjatactics.Constants;
import davis.ninjatactics.Media;
import davis.ninjatactics.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of set-level buttons that grow near the centre of the view. A level is unlocked
 * by beating the one before it or by sharing the app.
 */
public class SetLevelsActivity extends Activity {

    // Constants
    private static final String UNLOCKED_LEVEL = "unlocked_level";
    private static final String PREFERENCES_SET_LEVELS =
            "set_levels_preferences";
    /**
     * Button l (0-based) starts level l + 1, so level numbers run from 1 to MAX_LEVEL.
     */
    public static final int MAX_LEVEL = SetLevels.levels.length;
    public static final int NEXT = 2; // Return code from game activity
    private static final int GAME_ACTIVITY = 1;
    /**
     * Share request codes are SHARE_INTENT + level, giving 101 to 100 + MAX_LEVEL. GAME_ACTIVITY
     * must stay outside that range.
     */
    private static final int SHARE_INTENT = 100; // Base request code for share intents

    // Instance variables
    private ArrayList<Button> levelButtons;
    private Button unlockButton;

    private Context context;

    private int lastScrollX = 0;

    private boolean gameActivityAlreadyStarted = false;
    private int levelId = 0;

    private static final double BUTTON_TEXT_TO_HEIGHT_RATIO = 1.7;
    private static final double BUTTON_TEXT_TO_WIDTH_RATIO = 2;
    private int height;
    private int buttonTextSize;
    private int buttonWidth;
    private int buttonHeight;
    private int buttonMargin;
    private int sidePadding;

    /**
     * Initialize and place the level buttons
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setlevels);
        context = this;

        // Views
        RelativeLayout levels = findViewById(R.id.levels);
        levelButtons = new ArrayList<Button>();
        unlockButton = findViewById(R.id.unlock);

        // Screen dimensions
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        height = size.y;
        // All sizes follow from screen height. With height 720: text 60, width 120, height 102,
        // margin 120, side padding (120 + 120) * 3 = 720.
        buttonTextSize = height / 12;
        buttonWidth = (int) (BUTTON_TEXT_TO_WIDTH_RATIO * buttonTextSize);
        buttonHeight = (int) (BUTTON_TEXT_TO_HEIGHT_RATIO * buttonTextSize);
        buttonMargin = buttonTextSize * 2;
        // Leaves three button slots of empty space before the first button and after the last.
        sidePadding = (buttonWidth + buttonMargin) * 3;

        // Create level buttons
        for (int l = 0; l < MAX_LEVEL; l++) {
            final Button button = new Button(this);
            button.setEnabled(false);
            button.setText((l + 1) + "");
            // Kept invisible until load shows them
            button.setVisibility(View.INVISIBLE);
            final int index = l;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    startSetLevelWithSound(index + 1);
                }
            });
            levelButtons.add(button);
            levels.addView(button);
        }
        resetButtons();
        // The content width is MAX_LEVEL slots plus padding on both sides.
        levels.setMinimumWidth(MAX_LEVEL
                * (buttonWidth + buttonMargin) + sidePadding * 2);

        final SetLevelsScrollView scrollView = findViewById(R.id.levelsScrollView);

        final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener =
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        if (scrollView.getScrollX() != lastScrollX) {
                            updateButtons(scrollView);
                            lastScrollX = scrollView.getScrollX();
                        }
                    }
                };

        // Resize buttons as the view scrolls
        // The conditional skips updates when the scroll position hasn't changed
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The listener is registered only once a touch arrives, so scrolling by code
                // before any touch is not reported here. load() calls updateButtons itself after
                // scrolling. Removing it first keeps one copy registered however many touches come.
                scrollView.getViewTreeObserver().removeOnScrollChangedListener(
                        onScrollChangedListener);
                scrollView.getViewTreeObserver().addOnScrollChangedListener(
                        onScrollChangedListener);
                // Returning false lets the scroll view handle the touch as usual.
                return false;
            }
        });

        // Start levels on click
        for (int l = 0; l < MAX_LEVEL; l++) {
            final int index = l;
            levelButtons.get(l).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    startSetLevelWithSound(index + 1);
                }
            });
        }

        // Load level statuses from database/preferences
        load();

        // Open screen for the first level
        if (!LevelsDatabase.getInstance(context).isSetBeaten(1) &&
                ((PowerManager) getSystemService(POWER_SERVICE)).isScreenOn()) {
            startSetLevel(1);
        }
    }

    /**
     * reset buttons to their default size, position and margin
     */
    private void resetButtons() {
        for (int l = 0; l < MAX_LEVEL; l++) {
            // Resting position: slot l starts at sidePadding + l * (width + margin). With the
            // sizes above, l = 2 starts at 720 + 2 * 240 = 1200.
            int offset = sidePadding + (buttonWidth + buttonMargin) * l;
            updateButton(levelButtons.get(l), buttonTextSize, buttonWidth,
                    buttonHeight, offset);
        }
    }

    /**
     * Makes the buttons invisible
     */
    private void hideButtons() {
        for (Button button : levelButtons) {
            button.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Makes the buttons visible
     */
    private void showButtons() {
        for (Button button : levelButtons) {
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Change the position and size of buttons based on the position of the
     * scroll view
     *
     * @param scrollView - The view whose scrolling affected the buttons
     */
    private void updateButtons(SetLevelsScrollView scrollView) {
        int scrollX = scrollView.getScrollX();
        int viewWidth = scrollView.getWidth();
        int viewCenterX = viewWidth / 2;
        for (int l = 0; l < MAX_LEVEL; l++) {
            // Signed distance from this button's centre to the visible centre. getScrollX is the
            // viewport's left edge, so viewCenterX is added to it. Example: l = 0, width 120,
            // padding 720, scroll 0, view 1280 gives 60 + 720 - 0 - 640 = 140.
            double buttonCenterXToViewCenterX = buttonWidth / 2
                    + (buttonWidth + buttonMargin) * l
                    + sidePadding - scrollX - viewCenterX;

            // High curve near center, flat elsewhere
            double powerXCurve =
                    Math.pow(buttonCenterXToViewCenterX, 2) /
                            Math.pow(viewCenterX, 2);

            // Increase button size
            if (Math.abs(buttonCenterXToViewCenterX) < viewWidth) {
                // Text is height / (5 + 7c): 144 at the centre for height 720, and 60 at c = 1. It
                // never drops below the resting size.
                double newButtonTextSize = Math.max(
                        (int) (height / (5 + 7 * powerXCurve)), buttonTextSize);
                int newButtonWidth = (int)
                        (newButtonTextSize * BUTTON_TEXT_TO_WIDTH_RATIO);
                int newButtonHeight = (int)
                        (newButtonTextSize * BUTTON_TEXT_TO_HEIGHT_RATIO);

                // offset shifts end sections of buttons towards the middle for
                // larger buttons
                double widthRatio = Math.pow(
                        Math.abs(buttonCenterXToViewCenterX), .7)
                        / Math.pow(viewCenterX, .7);

                int offset = (int) (buttonCenterXToViewCenterX > 0
                        ? viewCenterX + widthRatio * viewCenterX
                        : viewCenterX - widthRatio * viewCenterX);
                // Converts from viewport to content coordinates, and from the button's centre to
                // its left edge.
                offset += scrollX - newButtonWidth / 2;
                updateButton(levelButtons.get(l), (int) newButtonTextSize,
                        newButtonWidth, newButtonHeight, offset);
            }
            // Reset size
            else {
                int offset = sidePadding + (buttonWidth + buttonMargin) * l;
                updateButton(levelButtons.get(l), buttonTextSize, buttonWidth,
                        buttonHeight, offset);
            }
        }
    }

    /**
     * Update the size and position of a button
     *
     * @param button   - The button to update
     * @param textSize - The text size of the button
     * @param width    - The width of the button
     * @param height   - The height of the button
     * @param offset   - The offset of the button
     */
    private void updateButton(Button button, int textSize, int width, int height,
                              int offset) {
        // Pixel units, so the text matches the layout sizes, which are themselves derived in
        // pixels.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width, height);
        params.setMargins(offset, 0, 0, 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        button.setLayoutParams(params);
    }

    /**
     * Wrapper method for starting a set level with a button press sound
     *
     * @param levelId - The id of the level to start
     */
    private void startSetLevelWithSound(int levelId) {
        Media.getInstance(this).playButton();
        startSetLevel(levelId);
    }

    /**
     * starts the game activity with a set level
     *
     * @param levelId - The level to start
     */
    private void startSetLevel(int levelId) {
        // Stops a double tap from starting two games. The flag is cleared in onActivityResult and
        // in load().
        if (!gameActivityAlreadyStarted) {
            gameActivityAlreadyStarted = true;
            this.levelId = levelId;
            Intent intent = new Intent().setClass(this, GameActivity.class);
            intent.putExtra(GameActivity.LEVEL_ID, this.levelId);
            intent.putExtra(GameActivity.LEVEL_TYPE, Level.SET);
            // levelId is 1-based; 0 or anything above MAX_LEVEL would index outside
            // SetLevels.levels.
            intent.putExtra(GameActivity.LEVEL_AS_STRING,
                    SetLevels.levels[this.levelId - 1]);
            startActivityForResult(intent, GAME_ACTIVITY);
            // Buttons are hidden and reset to resting layout here; load() makes them visible again
            // after it scrolls.
            hideButtons(); // Invisible while scrolling to new button position
            resetButtons();
        }
    }

    /**
     * Brings user back to this screen, reloading database and starts next level
     * if done with prev level
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        gameActivityAlreadyStarted = false;
        if (requestCode == GAME_ACTIVITY && resultCode == NEXT &&
                levelId != 0 && levelId < MAX_LEVEL) {
            startSetLevel(levelId + 1);
            // Not showing buttons, so doesn't need to reload
        } else if (requestCode > SHARE_INTENT &&
                requestCode <= MAX_LEVEL + SHARE_INTENT) {
            SharedPreferences.Editor preferences = getSharedPreferences(
                    PREFERENCES_SET_LEVELS, MODE_PRIVATE).edit();
            preferences.putInt(UNLOCKED_LEVEL, requestCode - SHARE_INTENT);
            preferences.apply();
            load();
        } else {
            load();
        }
    }

    /**
     * Add media after paused
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (((PowerManager) getSystemService(POWER_SERVICE)).isScreenOn()) {
            Media.getInstance(this).startHome();
        }
    }

    /**
     * Intitialize the screen
     */
    private void load() {
        LevelsDatabase database = LevelsDatabase.getInstance(context);
        SharedPreferences preferences =
                getSharedPreferences(PREFERENCES_SET_LEVELS, MODE_PRIVATE);

        // Highest level beaten or unlocked by sharing
        int noPrevLevel = Math.max(database.getHighestSetLevelBeaten(),
                preferences.getInt(UNLOCKED_LEVEL, 0) - 1);
        for (int l = 0; l < MAX_LEVEL; l++) {
            // Enable prev level and don't gray out
            if (noPrevLevel > l - 1) {
                levelButtons.get(l).setEnabled(true);
            }
            // Highlight if complete
            if (database.isSetBeaten(l + 1)) {
                levelButtons.get(l).setTextColor(Constants.WIN_COLOR);
            }
        }
        // Setup unlock button
        if (noPrevLevel < MAX_LEVEL - 1) {
            unlockButton.setText(String.format(getString(
                    R.string.set_levels_unlock), noPrevLevel + 2));
            unlockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Media.getInstance(context).playButton();
                    AlertDialog dialog = new AlertDialog.Builder(context).create();
                    dialog.setMessage(String.format(getString(
                            R.string.set_levels_share_prompt), noPrevLevel + 2));
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE,
                            getString(R.string.home_share),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface,
                                                    int i) {
                                    Media.getInstance(context).playButton();
                                    share(noPrevLevel + 2);
                                }
                            });

                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                            getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialogInterface,
                                        int i) {
                                    Media.getInstance(context).
                                            playButton();
                                }
                            });
                    dialog.show();
                }
            });
        } else {
            unlockButton.setVisibility(View.INVISIBLE);
        }
        // Scroll to the last played level, or else the highest unlocked one
        int levelToScrollTo = (levelId == 0)
                ? Math.min(noPrevLevel, levelButtons.size() - 1)
                : Math.min(levelId - 1, levelButtons.size() - 1);
        final SetLevelsScrollView scrollView = findViewById(R.id.levelsScrollView);
        // Before layout, positions and width are 0, so the target is 0 and the call fails. The
        // scroll is retried once after the next layout and the listener then removes itself.
        if (!scrollToLevel(levelToScrollTo, scrollView)) {
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            scrollToLevel(levelToScrollTo, scrollView);
                            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
        }
        // Also clears the start guard, so buttons can launch a level again.
        gameActivityAlreadyStarted = false;
        showButtons(); // Done scrolling
    }

    /**
     * Shares the app to unlock the given level
     *
     * @param level - The level to share
     */
    private void share(final int level) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // Multi-line
        intent.putExtra(Intent.EXTRA_TEXT, String.format(
                getString(R.string.set_levels_share_text) +
                        "\n" + getString(R.string.google_link), level - 1));

        // Dialog item positions match this list, so the chosen item index selects the same
        // activity.
        final List<ResolveInfo> activities =
                getPackageManager().queryIntentActivities(intent, 0);
        List<String> appNames = new ArrayList<String>();
        for (ResolveInfo app : activities) {
            appNames.add(app.loadLabel(getPackageManager()).toString());
        }

        // Create alert dialog to show the application options to share with
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.home_share);
        // Ask what app to share
        builder.setItems(appNames.toArray(new CharSequence[appNames.size()]),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        intent.setPackage(activities.get(item).activityInfo.packageName);
                        // The request code carries the level, decoded again in onActivityResult.
                        startActivityForResult(intent, SHARE_INTENT + level);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Scrolls the view to the desired position
     * @param level - The level id to scroll to
     * @param scrollView - The scroll view to scroll
     * @return - true if success, false if failure
     */
    private boolean scrollToLevel(int level, SetLevelsScrollView scrollView) {
        // Center level button
        int scrollXTarget = (levelButtons.get(level).getLeft() +
                levelButtons.get(level).getRight()) / 2 -
                (scrollView.getWidth() / 2);
        // A target of exactly 0 is taken to mean the layout has not happened yet.
        if (scrollXTarget != 0) {
            scrollView.scrollTo(scrollXTarget, 0);
            updateButtons(scrollView);
            return true;
        }
        return false;
    }

    /**
     * Pause media
     */
    @Override
    protected void onPause() {
        super.onPause();
        Media.getInstance(this).pause();
    }
}
