/*
 * Exercises the planning controls of GamePanel on a set level opened as a local level. Each test
 * gets a new GameDriver from setUp, draws paths and attacks in level positions, and taps the
 * panel's buttons. It then checks the Model, GamePath and GameAttacks it reaches through the
 * driver, along with the bitmap ids that the buttons show.
 */
package davis.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import davis.Host;
import davis.attacks.GameAttacks;
import davis.levels.Level;
import davis.levels.SetLevels;
import davis.ninjatactics.R;
import davis.objects.GameObject;
import davis.paths.GamePath;

/**
 * The planning controls, on a level played without a tutorial.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanningControlsTest {
    private GameDriver game;

    @Before
    public void setUp() {
        Host.start();
        // Set level 3, at index 2, played as a local level with id 1.
        game = new GameDriver(GameDriver.intent(1, Level.LOCAL, SetLevels.levels[2]));
    }

    private int bitmap(String button) {
        return (Integer) Host.field(game.button(button), "bitmapId");
    }

    @Test
    public void undoStepsBackALabelAndDeletesTheSelectedAttack() {
        GamePath path = game.model().getGamePath();
        game.draw(500, 600, 800, 600);
        game.draw(800, 600, 1000, 600);
        assertEquals(4, path.size());
        GameObject end = path.getLastLabel();
        double x = end.getX();
        game.tap(game.button("undo"));
        assertEquals(3, path.size());
        // Undo removes the label at 1000, so the last label is back at 800, 200 units to the left,
        // within one unit.
        assertEquals(x - 200, path.getLastLabel().getX(), 1);
        game.tap(game.button("undo"));
        assertEquals(2, path.size());

        game.attack(1000, 600, 1000, 300);
        GameAttacks attacks = game.model().getGameAttacks();
        assertTrue(attacks.hasAttack());
        // With an attack just made, the undo button shows another bitmap, and undo deletes the
        // attack while the path keeps its two entries.
        assertEquals(4, bitmap("undo"));
        game.tap(game.button("undo"));
        assertFalse(attacks.hasAttack());
        assertEquals(2, path.size());
    }

    @Test
    public void theSwitchTogglesJumpDrawing() {
        game.tap(game.button("switchMove"));
        assertTrue(game.model().isDrawJumpOn());
        game.draw(500, 600, 800, 400);
        // With the switch on, a stroke becomes a jump, not a move.
        assertTrue(game.model().getGamePath().hasJumpPath(0));
        assertFalse(game.model().getGamePath().hasMovePath(0));
        game.tap(game.button("switchMove"));
        assertFalse(game.model().isDrawJumpOn());
        game.draw(800, 400, 1000, 600);
        assertTrue(game.model().getGamePath().hasMovePath(0));
    }

    @Test
    public void anAttacksDirectionDragsWithinItsLimits() {
        game.attack(1000, 600, 3000, 600);
        GameAttacks attacks = game.model().getGameAttacks();
        // The direction label starts 350 right of the attack and is dragged 2000 out, but it stops
        // 875 from the attack.
        assertEquals(875, attacks.getLastDirection().getX() - attacks.getLastAttack().getX(), 1);
        // Each later drag starts where the label rests: 1000 + 875 = 1875, then 1000 + 350 = 1350.
        game.draw(1875, 600, 1100, 600);
        // Dragged back to 100 from the attack, the label stops at 350, the nearest it may come.
        assertEquals(350, attacks.getLastDirection().getX() - attacks.getLastAttack().getX(), 1);
        game.draw(1350, 600, 1000, 700);
        // Aimed 100 below the attack, off the axis, the label still rests 350 away.
        assertEquals(350, Math.hypot(attacks.getLastDirection().getX() - attacks.getLastAttack().getX(),
                attacks.getLastDirection().getY() - attacks.getLastAttack().getY()), 1);
    }

    @Test
    public void playAndStopSwitchModes() {
        game.draw(500, 600, 900, 600);
        game.tap(game.button("play"));
        assertEquals(Model.NINJA_MODE, game.model().getMode());
        assertEquals(2, bitmap("play"));
        // A few ticks of play before stopping.
        game.tick(5);
        game.tap(game.button("play"));
        assertEquals(Model.EDIT_MODE, game.model().getMode());
        assertEquals(1, bitmap("play"));
    }

    @Test
    public void spreadingAndPinchingTwoFingersZooms() {
        float zoom = (Float) Host.field(game.panel, "zoom");
        GameDriver.pinch(game.panel, 200, 400);
        float spread = (Float) Host.field(game.panel, "zoom");
        // Spreading to twice the span must raise the zoom by more than half.
        assertTrue(spread > 1.5 * zoom);
        GameDriver.pinch(game.panel, 400, 100);
        // Pinching down to 100 ends below the starting zoom.
        assertTrue((Float) Host.field(game.panel, "zoom") < zoom);
    }

    @Test
    public void aWinShowsNextAndReplayAndReplayReturnsToThePlan() {
        // Replaces setUp's driver with set level 1, at index 0, which a single walk wins.
        game = new GameDriver(GameDriver.intent(1, Level.LOCAL, SetLevels.levels[0]));
        game.draw(600, 1000, 1400, 1000);
        assertTrue(game.play());
        assertEquals(R.string.win, Host.field(game.panel, "fadeInStringId"));
        // Ticks until the panel is back in planning after the win, up to 200 ticks.
        for (int i = 0; i < 200 && game.model().getMode() != Model.EDIT_MODE; i++) {
            game.tick(1);
        }
        assertTrue((Boolean) Host.field(game.panel, "showButtons"));
        game.tap(game.button("replay"));
        assertFalse((Boolean) Host.field(game.panel, "showButtons"));
        // Replay keeps the plan drawn before the win, so it wins again.
        assertEquals(3, game.model().getGamePath().size());
        assertTrue(game.play());
    }

    @Test
    public void draggingAwayFromTheLabelsPansTheLevel() {
        double startX = game.model().getFirstStart().getX();
        // Pressing at 1500, 300, away from the plan's labels, pans the level, which moves the
        // start's stored x.
        game.touch(MotionEvent.ACTION_DOWN, 1500, 300);
        game.touch(MotionEvent.ACTION_MOVE, 1300, 300);
        game.touch(MotionEvent.ACTION_UP, 1300, 300);
        assertNotEquals(startX, game.model().getFirstStart().getX(), 1);
    }
}
