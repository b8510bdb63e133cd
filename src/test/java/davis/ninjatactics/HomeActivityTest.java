/*
 * Checks HomeActivity in one pass: music starts on, four buttons each start their screen, and the
 * music box stops and restarts the home track while saving its setting. Host.home() supplies the
 * activity, and Host.field reads the homeMusic field of Media.
 */
package davis.ninjatactics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import davis.Host;
import davis.levels.LevelsActivity;
import davis.levels.SetLevelsActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        Host.start();
    }

    @Test
    public void buttonsOpenTheirScreensAndMusicBoxSavesItsSetting() throws Exception {
        HomeActivity home = Host.home();
        CheckBox music = home.findViewById(R.id.musicBox);
        assertTrue(music.isChecked());
        // homeMusic is read from the Media class itself, so it is a static field.
        MediaPlayer homeTrack = (MediaPlayer) Host.field(Media.class, "homeMusic");
        assertTrue(homeTrack.isPlaying());

        home.findViewById(R.id.playButton).performClick();
        assertEquals(SetLevelsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.moreButton).performClick();
        assertEquals(MoreActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.customButton).performClick();
        assertEquals(LevelsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.shareButton).performClick();
        // Sharing goes through a chooser, with the ACTION_SEND intent carried inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(home.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(home.getString(R.string.google_link), share.getStringExtra(Intent.EXTRA_TEXT));

        music.performClick();
        assertFalse(homeTrack.isPlaying());
        // Each getBoolean default is the opposite of the expected value, so a setting that was
        // never saved fails both checks.
        assertFalse(home.getSharedPreferences("media_preferences", 0).getBoolean("music", true));
        music.performClick();
        assertTrue(homeTrack.isPlaying());
        assertTrue(home.getSharedPreferences("media_preferences", 0).getBoolean("music", false));
    }
}
