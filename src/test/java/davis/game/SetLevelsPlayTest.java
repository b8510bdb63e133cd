/*
 * Plays each set level through GameDriver. A test opens the level by its id and draws the plan as
 * finger strokes in level positions, with switchMove taps turning the next strokes into jumps and
 * attack drags adding stars, then presses Play. assertBeaten passes only on a win with no death
 * sound, after which LevelsDatabase must record the level as beaten. The last three tests show
 * that plans missing a star or a jump lose.
 */
package davis.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import davis.Host;
import davis.levels.LevelsDatabase;
import davis.levels.SetLevels;

/**
 * Each set level is won by a plan drawn as a player would, and is then recorded beaten.
 */
@RunWith(RobolectricTestRunner.class)
public class SetLevelsPlayTest {

    @Before
    public void setUp() {
        // Forgets the database singleton, so each test starts with no set level beaten.
        Host.start();
    }

    private GameDriver level(int id) {
        // Level ids start at 1, while the level array starts at 0.
        return new GameDriver(GameDriver.intent(id, 0, SetLevels.levels[id - 1]));
    }

    private void assertBeaten(int id, GameDriver game) {
        // Not beaten before play, so only this win can record it.
        assertFalse(LevelsDatabase.getInstance(game.activity).isSetBeaten(id));
        assertTrue(game.play());
        // A win that followed a hero's death sound still fails.
        assertFalse(game.died);
        assertTrue(LevelsDatabase.getInstance(game.activity).isSetBeaten(id));
    }

    @Test
    public void level1IsWonByWalkingToTheDiamond() {
        GameDriver game = level(1);
        game.draw(600, 1000, 1400, 1000);
        assertBeaten(1, game);
    }

    @Test
    public void level2IsWonByClimbingTheLadder() {
        GameDriver game = level(2);
        // One stroke through each point: left to 800, up to 600, then right to 1400.
        game.draw(1400, 1000, 800, 1000, 800, 600, 1400, 600);
        assertBeaten(2, game);
    }

    @Test
    public void level3IsWonByClimbingDownAndUp() {
        GameDriver game = level(3);
        game.draw(500, 600, 1100, 600, 1100, 1000, 2100, 1000, 2100, 600, 2500, 600);
        assertBeaten(3, game);
    }

    @Test
    public void level4IsWonWhenTheCutRopeDropsItsBlockOnThePirate() {
        GameDriver game = level(4);
        game.draw(500, 1000, 2600, 1000, 2600, 600, 3000, 600);
        assertBeaten(4, game);
    }

    @Test
    public void level5IsWonByJumpingTheChasm() {
        GameDriver game = level(5);
        game.draw(600, 1000, 1400, 1000);
        // Strokes drawn from here on are jumps: the walk ends at 1400, and the jump goes on to
        // 2200.
        game.tap(game.button("switchMove"));
        game.draw(1400, 1000, 2200, 1000);
        assertBeaten(5, game);
    }

    @Test
    public void level6IsWonByJumpingFromTheLadder() {
        GameDriver game = level(6);
        // The switch is on from the start, so both strokes are jumps.
        game.tap(game.button("switchMove"));
        game.draw(600, 1000, 1100, 600);
        game.draw(1100, 600, 1700, 300);
        assertBeaten(6, game);
    }

    @Test
    public void level7IsWonByJumpingThePitAndOntoTheTower() {
        GameDriver game = level(7);
        game.draw(500, 1000, 1200, 1000);
        // Each tap flips the switch, so the strokes from 1200 to 1900 and from 2100 to 2700 are
        // jumps, and the others are walks.
        game.tap(game.button("switchMove"));
        game.draw(1200, 1000, 1900, 1000);
        game.tap(game.button("switchMove"));
        game.draw(1900, 1000, 2100, 1000);
        game.tap(game.button("switchMove"));
        game.draw(2100, 1000, 2700, 700);
        assertBeaten(7, game);
    }

    @Test
    public void level8IsWonByThrowingTheStarAtTheRope() {
        GameDriver game = level(8);
        game.draw(2700, 1000, 2400, 1000, 300, 1000);
        // The star is aimed from 1600, 1000 toward 2000, 350 after a walk that ends back at 300.
        game.attack(1600, 1000, 2000, 350);
        assertBeaten(8, game);
    }

    @Test
    public void level9IsWonByThrowingTheStarMidJump() {
        GameDriver game = level(9);
        // The walk goes right to 2400 and back before the attack; the test below skips that detour
        // and dies.
        game.draw(2000, 1000, 2400, 1000, 1900, 1000);
        game.attack(1200, 900, 1100, 1000);
        game.tap(game.button("switchMove"));
        game.draw(1900, 1000, 1000, 1000);
        assertBeaten(9, game);
    }

    @Test
    public void withoutTheStarThePirateKillsTheNinja() {
        GameDriver game = level(8);
        // The plan of level 8 without its attack.
        game.draw(2700, 1000, 2400, 1000, 300, 1000);
        assertFalse(game.play());
        assertTrue(game.died);
    }

    @Test
    public void anAttackThrowsNothingUnlessAGroundStarWasPickedUp() {
        GameDriver game = level(9);
        game.draw(2000, 1000, 1900, 1000);
        game.attack(1200, 900, 1100, 1000);
        game.tap(game.button("switchMove"));
        game.draw(1900, 1000, 1000, 1000);
        assertFalse(game.play());
        assertTrue(game.died);
    }

    @Test
    public void walkingIntoTheChasmWinsNothing() {
        GameDriver game = level(5);
        // A single walking stroke over the span that level 5's plan crosses with a jump.
        game.draw(600, 1000, 2200, 1000);
        assertFalse(game.play());
        assertFalse(LevelsDatabase.getInstance(game.activity).isSetBeaten(5));
    }
}
