/*
 * Shows the tutorial menu and turns each of its six buttons into a launch of the game screen for a
 * fixed tutorial level. A click plays the button sound, then builds an intent with the level id,
 * the tutorial type and the level text from the shared set-level array. The
 * gameActivityAlreadyStarted flag is set on launch and cleared in onResume, so only one launch
 * gets through until this screen is back in front. Home music starts on resume while the screen is
 * on and pauses with the activity.
 */
package davis.levels;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;

import davis.game.GameActivity;
import davis.ninjatactics.Constants;
import davis.ninjatactics.Media;
import davis.ninjatactics.R;

/**
 * Lists the tutorial levels
 */
public class TutorialsActivity extends Activity {

    /**
     * Stops double launches, such as two quick taps that both reach startSetLevel before the game
     * screen covers this one.
     */
    private boolean gameActivityAlreadyStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorials);

        // Add button listeners
        (findViewById(R.id.moveTutorialButton)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startSetLevelWithSound(Constants.MOVE_TUTORIAL_LEVEL_ID);
                    }
                });
        (findViewById(R.id.climbTutorialButton)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startSetLevelWithSound(Constants.MOVE2_TUTORIAL_LEVEL_ID);
                    }
                });
        (findViewById(R.id.jumpTutorialButton)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startSetLevelWithSound(Constants.JUMP_TUTORIAL_LEVEL_ID);
                    }
                });
        (findViewById(R.id.ladderJumpTutorialButton)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startSetLevelWithSound(Constants.JUMP2_TUTORIAL_LEVEL_ID);
                    }
                });
        (findViewById(R.id.attackTutorialButton)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startSetLevelWithSound(Constants.ATTACK_TUTORIAL_LEVEL_ID);
                    }
                });
        (findViewById(R.id.jumpAttackTutorialButton)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startSetLevelWithSound(Constants.ATTACK2_TUTORIAL_LEVEL_ID);
                    }
                });
    }

    /**
     * Starts a level and play button sound
     *
     * @param levelId - the id of the level
     */
    private void startSetLevelWithSound(int levelId) {
        Media.getInstance(this).playButton();
        startSetLevel(levelId);
    }

    /**
     * Starts a set level
     *
     * @param levelId - the id of the level
     */
    private void startSetLevel(int levelId) {
        // Only the first call after onResume gets past this check; later calls do nothing until
        // the flag is cleared again.
        if (!gameActivityAlreadyStarted) {
            gameActivityAlreadyStarted = true;
            Intent intent = new Intent().setClass(this, GameActivity.class);
            intent.putExtra(GameActivity.LEVEL_ID, levelId);
            intent.putExtra(GameActivity.LEVEL_TYPE, Level.TUTORIAL);
            // The level text is looked up in the set-level array, so each tutorial id must lie
            // between 1 and its length; an id of 0 or past the end throws.
            intent.putExtra(GameActivity.LEVEL_AS_STRING,
                    SetLevels.levels[levelId - 1]);
            // No result is requested, so no onActivityResult follows and the return to this screen
            // is seen only through onResume.
            startActivity(intent);
        }
    }

    /**
     * Resuming the view
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Only start the music while the screen is on
        if (((PowerManager) getSystemService(POWER_SERVICE)).isScreenOn()) {
            Media.getInstance(this).startHome();
        }
        // Cleared here rather than on a result, so the buttons work again once the game screen
        // closes and this activity comes back.
        gameActivityAlreadyStarted = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Media.getInstance(this).pause();
    }
}
