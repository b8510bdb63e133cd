/*
 * Hosts a full-screen CustomPanel built from a level name and a level string taken from the
 * launching intent's extras. It also pauses and resumes that panel, together with Media playback,
 * as the activity is paused and resumed.
 */
package davis.custom;

import android.app.Activity;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;

import davis.game.GameActivity;
import davis.ninjatactics.Media;

public class CustomActivity extends Activity {
	private CustomPanel customPanel;

	/**
	 * Intent extra key for the level name; the level string uses the key defined in GameActivity.
	 */
	public final static String LEVEL_NAME = "level_name";

	/**
	 * Called when the activity first starts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// sets fullscreen mode
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Both values default to empty strings, so the panel is still built when the intent
		// carries neither extra.
		String levelName = "";
		String levelAsString = "";
		if (getIntent().hasExtra(LEVEL_NAME)) {
			levelName = getIntent().getExtras().getString(LEVEL_NAME);
		}
		if (getIntent().hasExtra(GameActivity.LEVEL_AS_STRING)) {
			levelAsString = getIntent().getExtras().getString(
					GameActivity.LEVEL_AS_STRING);
		}
		customPanel = new CustomPanel(this, levelName, levelAsString);
		setContentView(customPanel);
	}

	@Override
	public void onResume() {
		super.onResume();
		PowerManager pm = (PowerManager) getSystemService(Activity.POWER_SERVICE);
		// With the screen off, neither the panel nor the media is resumed here; they stay as they
		// were until a later resume finds the screen on.
		if (pm.isScreenOn()) {
			// if the screen is unlocked, start the game
			customPanel.resume();
			Media.getInstance(this).startPlanning();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// stop the game
		customPanel.pause();
		// The panel and media are paused on every pause, whether or not this activity's resume had
		// started them.
		Media.getInstance(this).pause();
	}

}
