/*
 * Reads which level to play from the launching intent: an id, a type and a level string. It builds
 * a full-screen GamePanel from them and ties the panel and Media playback to the activity's pause
 * and resume.
 */
package davis.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;

import davis.levels.Level;
import davis.ninjatactics.Media;

public class GameActivity extends Activity {

	private GamePanel gamePanel;

	/**
	 * Intent extra keys read in onCreate; CustomActivity also reads LEVEL_AS_STRING for its own
	 * panel.
	 */
	public final static String LEVEL_ID = "level_id";
	public final static String LEVEL_TYPE = "level_type";
	public final static String LEVEL_AS_STRING = "level_as_string";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// sets fullscreen mode
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Each extra falls back on its own default, so an intent with no extras gives the panel id
		// 1, type Level.SET and an empty level string.
		int levelId = 1;
		int levelType = Level.SET;
		String levelAsString = "";
		if (getIntent().hasExtra(LEVEL_ID)) {
			levelId = getIntent().getExtras().getInt(LEVEL_ID);
		}
		if (getIntent().hasExtra(LEVEL_TYPE)) {
			levelType = getIntent().getExtras().getInt(LEVEL_TYPE);
		}
		if (getIntent().hasExtra(LEVEL_AS_STRING)) {
			levelAsString = getIntent().getExtras().getString(LEVEL_AS_STRING);
		}

		gamePanel = new GamePanel(this, levelId, levelType, levelAsString);
		setContentView(gamePanel);
	}

	@Override
	public void onResume() {
		super.onResume();
		PowerManager pm = (PowerManager) getSystemService(Activity.POWER_SERVICE);
		// The game loop and planning music start only when the screen is on; otherwise both stay
		// stopped until a later resume.
		if (pm.isScreenOn()) {
			// if the screen is unlocked, start the game
			gamePanel.resume();
			Media.getInstance(this).startPlanning();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// stop the game
		gamePanel.pause();
		// Pausing always stops both the panel and the media, even if onResume skipped starting
		// them.
		Media.getInstance(this).pause();
	}
}
