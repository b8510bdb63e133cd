/*
 * Robolectric checks that sound effects and music follow the screen, the game mode, and the sound
 * and music settings. Music players are read from Media's fields by name through Host.field.
 * Effects are read from the SoundPool shadow, which records each resource played. Games are driven
 * with GameDriver: draw passes coordinates, tap presses a named button, and play is asserted to
 * return true.
 */
package davis.ninjatactics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import davis.Host;
import davis.game.GameDriver;
import davis.levels.SetLevels;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    @Before
    public void setUp() {
        Host.start();
    }

    private static MediaPlayer track(String name) {
        return (MediaPlayer) Host.field(Media.class, name);
    }

    private static ShadowSoundPool sounds() {
        // The shadow keeps every played resource for the whole test, so later checks also see
        // earlier plays unless clearPlayed is called.
        return shadowOf((SoundPool) Host.field(Media.class, "sp"));
    }

    @Test
    public void buttonsSoundOnlyWhileSoundIsOn() throws Exception {
        HomeActivity home = Host.home();
        home.findViewById(R.id.moreButton).performClick();
        assertTrue(sounds().wasResourcePlayed(R.raw.button));

        home.findViewById(R.id.soundBox).performClick();
        // Defaulting to true makes this check fail unless the click actually wrote false.
        assertFalse(home.getSharedPreferences("media_preferences", 0).getBoolean("sound", true));
        // Clearing the record lets the next check see only the click made with sound off.
        sounds().clearPlayed();
        home.findViewById(R.id.moreButton).performClick();
        assertFalse(sounds().wasResourcePlayed(R.raw.button));
    }

    @Test
    public void tracksFollowTheScreenAndTheMode() throws Exception {
        Host.home();
        GameDriver game = new GameDriver(GameDriver.intent(1, 0, SetLevels.levels[0]));
        assertTrue(track("planningMusic").isPlaying());
        assertFalse(track("homeMusic").isPlaying());
        game.draw(600, 1000, 1000, 1000);
        // The play button switches between planning and action, so the second tap below brings the
        // planning track back.
        game.tap(game.button("play"));
        assertTrue(track("actionMusic").isPlaying());
        assertFalse(track("planningMusic").isPlaying());
        game.tap(game.button("play"));
        assertTrue(track("planningMusic").isPlaying());
    }

    @Test
    public void withMusicOffNoTrackPlays() throws Exception {
        // Turning music off on the home screen means every later track check in this test runs
        // with music off.
        Host.home().findViewById(R.id.musicBox).performClick();
        assertFalse(track("homeMusic").isPlaying());
        GameDriver game = new GameDriver(GameDriver.intent(1, 0, SetLevels.levels[0]));
        assertFalse(track("planningMusic").isPlaying());
        game.draw(600, 1000, 1000, 1000);
        game.tap(game.button("play"));
        assertFalse(track("actionMusic").isPlaying());
    }

    @Test
    public void ropesBlocksAndHitsSound() {
        GameDriver game = new GameDriver(GameDriver.intent(4, 0, SetLevels.levels[3]));
        game.draw(500, 1000, 2600, 1000, 2600, 600, 3000, 600);
        // One played level must give all three effects; nothing clears the record between them.
        assertTrue(game.play());
        assertTrue(sounds().wasResourcePlayed(R.raw.ninjarope));
        assertTrue(sounds().wasResourcePlayed(R.raw.pirateblock));
        assertTrue(sounds().wasResourcePlayed(R.raw.blockground));

        game = new GameDriver(GameDriver.intent(8, 0, SetLevels.levels[7]));
        game.draw(2700, 1000, 2400, 1000, 300, 1000);
        game.attack(1600, 1000, 2000, 350);
        assertTrue(game.play());
        // The record is not cleared between the two games, so this check covers both of them.
        assertTrue(sounds().wasResourcePlayed(R.raw.ropestar));
    }
}
