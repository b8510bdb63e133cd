/*
 * Drives each of the six tutorials through a GameDriver and checks which hint is showing after
 * each step. tutorial() clicks a button on a newly set-up TutorialsActivity and wraps the game
 * intent that click started. Each path test then draws strokes, taps buttons and ticks the game,
 * checking between steps that the tutorial's curHint is the same object as the named hint field.
 * The path tests end in assertWonByItsSteps. The help test instead ticks the help replay of every
 * tutorial until the model leaves HELP_MODE.
 */
package davis.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import davis.Host;
import davis.attacks.GameAttacks;
import davis.levels.LevelsActivity;
import davis.levels.TutorialsActivity;
import davis.ninjatactics.R;
import davis.objects.GameObject;
import davis.paths.GamePath;

/**
 * Each tutorial, started from the tutorials screen, is won by its own steps while its hint moves
 * from the first step to Play; its help button replays the steps.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialsPlayTest {

    @Before
    public void setUp() {
        Host.start();
    }

    private GameDriver tutorial(int button) {
        // setup() takes the activity through create, start and resume, so its buttons exist and
        // are clickable.
        TutorialsActivity tutorials = Robolectric.buildActivity(TutorialsActivity.class).setup().get();
        tutorials.findViewById(button).performClick();
        // If the click started nothing, getNextStartedActivity gives null, and that null is what
        // GameDriver receives.
        return new GameDriver(shadowOf(tutorials).getNextStartedActivity());
    }

    private Object hint(GameDriver game, String name) {
        // Reads two levels deep: first the tutorial field of the game's panel, then the named
        // field on that object.
        return Host.field(Host.field(game.panel, "tutorial"), name);
    }

    private void assertHint(GameDriver game, String name) {
        // assertSame compares identity, so curHint must be the very object stored under the name,
        // not just an equal one.
        assertSame(hint(game, name), hint(game, "curHint"));
    }

    private void assertWonByItsSteps(GameDriver game) {
        // The hint must already have reached lastHint before Play is pressed; play() must then
        // report true and the game activity must finish with LevelsActivity.BEAT.
        assertHint(game, "lastHint");
        assertTrue(game.play());
        assertEquals(LevelsActivity.BEAT, shadowOf(game.activity).getResultCode());
    }

    @Test
    public void moveTutorial() {
        GameDriver game = tutorial(R.id.moveTutorialButton);
        assertHint(game, "hint1");
        // One stroke from x 600 to 1400 at y 1000 takes the move tutorial straight from hint1 to
        // lastHint.
        game.draw(600, 1000, 1400, 1000);
        assertWonByItsSteps(game);
    }

    @Test
    public void climbTutorial() {
        GameDriver game = tutorial(R.id.climbTutorialButton);
        assertHint(game, "hint1");
        // The first stroke runs left from 1400 to 800, which brings hint2; the next two strokes go
        // up to y 600 and then right back to x 1400.
        game.draw(1400, 1000, 800, 1000);
        assertHint(game, "hint2");
        game.draw(800, 1000, 800, 600);
        game.draw(800, 600, 1400, 600);
        assertWonByItsSteps(game);
    }

    @Test
    public void jumpTutorial() {
        GameDriver game = tutorial(R.id.jumpTutorialButton);
        assertHint(game, "hint1");
        game.draw(600, 1000, 1400, 1000);
        assertHint(game, "hintSwitchMove");
        game.tap(game.button("switchMove"));
        // One tick passes between the switch tap and the jump stroke.
        game.tick(1);
        game.draw(1400, 1000, 2200, 1000);
        assertWonByItsSteps(game);
    }

    @Test
    public void ladderJumpTutorial() {
        GameDriver game = tutorial(R.id.ladderJumpTutorialButton);
        // Jump mode comes first: once the tutorial shows, it asks for the switch.
        game.tick(1);
        assertHint(game, "hintSwitchMove");
        game.tap(game.button("switchMove"));
        game.tick(1);
        // Two jump strokes: from (600,1000) up to (1100,600), then on to (1700,300).
        game.draw(600, 1000, 1100, 600);
        game.draw(1100, 600, 1700, 300);
        assertWonByItsSteps(game);
    }

    @Test
    public void attackTutorial() {
        GameDriver game = tutorial(R.id.attackTutorialButton);
        assertHint(game, "hintGetStar");
        // The stroke left from 2700 to 2400 collects the star; the attack then aims from
        // (1600,1000) to (2000,350), and the last stroke runs left to x 300.
        game.draw(2700, 1000, 2400, 1000);
        assertHint(game, "hintAttack");
        game.attack(1600, 1000, 2000, 350);
        assertHint(game, "hintMove");
        game.draw(2400, 1000, 300, 1000);
        assertWonByItsSteps(game);
    }

    @Test
    public void jumpAttackTutorial() {
        GameDriver game = tutorial(R.id.jumpAttackTutorialButton);
        assertHint(game, "hintGetStar");
        // This draw takes three points: right from 2000 to 2400, then back to 1900, all at y 1000.
        game.draw(2000, 1000, 2400, 1000, 1900, 1000);
        game.attack(1200, 900, 1100, 1000);
        assertHint(game, "hintSwitchMove");
        game.tap(game.button("switchMove"));
        game.tick(1);
        game.draw(1900, 1000, 1000, 1000);
        assertWonByItsSteps(game);
    }

    @Test
    public void helpReplaysEachTutorialsStepsToTheDiamond() {
        int[] buttons = {R.id.moveTutorialButton, R.id.climbTutorialButton, R.id.jumpTutorialButton,
                R.id.ladderJumpTutorialButton, R.id.attackTutorialButton, R.id.jumpAttackTutorialButton};
        for (int button : buttons) {
            GameDriver game = tutorial(button);
            // The first diamond is captured before help starts; it is the point each help path's
            // last label must come near.
            GameObject diamond = game.model().getFirstDiamond();
            game.tap(game.button("help"));
            boolean reachedDiamond = false;
            boolean attacked = false;
            // The loop stops at 1000 ticks or when the mode leaves HELP_MODE, so a replay that
            // never ends fails the EDIT_MODE check below instead of hanging.
            for (int i = 0; i < 1000 && game.model().getMode() == Model.HELP_MODE; i++) {
                game.tick(1);
                // The help object and its path are read again on every tick, and only the path's
                // last label is compared.
                Object help = Host.field(game.model(), "help");
                GameObject end = ((GamePath) Host.field(help, "helpPath")).getLastLabel();
                // A jump's arc ends on its last step before the target.
                reachedDiamond |= Math.hypot(end.getX() - diamond.getX(), end.getY() - diamond.getY()) < 50;
                // The |= keeps any true already seen, so a single attack at any tick of the replay
                // is enough.
                attacked |= ((GameAttacks) Host.field(help, "helpAttacks")).hasAttack();
            }
            assertTrue(reachedDiamond);
            // Only the attack and jump-attack tutorials may show an attack; in the other four, any
            // attack during help fails the test.
            assertEquals(button == R.id.attackTutorialButton || button == R.id.jumpAttackTutorialButton,
                    attacked);
            assertEquals(Model.EDIT_MODE, game.model().getMode());
        }
    }
}
