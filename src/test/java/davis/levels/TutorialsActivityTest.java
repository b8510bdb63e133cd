/*
 * Clicks each tutorial button in one TutorialsActivity and checks the GameActivity intent it
 * starts: the level id, Level.TUTORIAL as the type, and the matching SetLevels text.
 */
package davis.levels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import davis.Host;
import davis.game.GameActivity;
import davis.ninjatactics.R;

@RunWith(RobolectricTestRunner.class)
public class TutorialsActivityTest {

    @Before
    public void setUp() {
        Host.start();
    }

    @Test
    public void eachButtonStartsItsLevelAsATutorial() {
        int[] buttons = {R.id.moveTutorialButton, R.id.climbTutorialButton, R.id.jumpTutorialButton,
                R.id.ladderJumpTutorialButton, R.id.attackTutorialButton, R.id.jumpAttackTutorialButton};
        // Levels in button order; the text is SetLevels.levels[id - 1], so level 5 uses entry 4.
        int[] levels = {1, 2, 5, 6, 8, 9};
        ActivityController<TutorialsActivity> controller = Robolectric.buildActivity(TutorialsActivity.class).setup();
        for (int i = 0; i < buttons.length; i++) {
            controller.get().findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
            // The default of 0 makes a missing LEVEL_ID extra fail.
            assertEquals(levels[i], intent.getIntExtra(GameActivity.LEVEL_ID, 0));
            assertEquals(Level.TUTORIAL, intent.getIntExtra(GameActivity.LEVEL_TYPE, -1));
            assertEquals(SetLevels.levels[levels[i] - 1], intent.getStringExtra(GameActivity.LEVEL_AS_STRING));
            // Back from the game, the next button may start a game again.
            controller.pause().resume();
        }
    }
}
