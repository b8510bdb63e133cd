package davis.ninjatactics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;

import davis.levels.LevelsActivity;
import davis.levels.LevelsDatabase;
import davis.levels.SetLevelsActivity;

/**
 * Home screen. It hands loading of bitmaps, levels and media to background threads so the buttons
 * appear without waiting.
 */
public class HomeActivity extends Activity {

	private Activity context;

	private CheckBox musicBox, soundBox;
	// Updates the music and sound boxes once the media is set up
	private Handler handleMusicButtons;
	// Between onResume and onPause, so the handler starts music only on a screen in front
	private boolean resumed;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home);
		// Kept so the anonymous listeners and inner classes can reach this activity as a Context.
		context = this;

		// Get all the elements on the page
		Button playButton = findViewById(R.id.playButton);
		Button moreButton = findViewById(R.id.moreButton);
		Button shareButton = findViewById(R.id.shareButton);
		Button customButton = findViewById(R.id.customButton);
		musicBox = findViewById(R.id.musicBox);
		soundBox = findViewById(R.id.soundBox);

		// Allow the user to turn music on/off
		musicBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Media media = Media.getInstance(context);
				media.setMusic(context, musicBox.isChecked());
				// The state is read back after setMusic, so the home track only restarts if music
				// ended up on.
				if (media.isMusicOn()) {
					media.startHome();
				} else {
					media.pause();
				}
			}
		});

		soundBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Media media = Media.getInstance(context);
				media.setSound(context, soundBox.isChecked());
			}
		});

		playButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Media.getInstance(context).playButton();
				startActivity(new Intent().setClass(context, SetLevelsActivity.class));
			}
		});
		moreButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Media.getInstance(context).playButton();
				startActivity(new Intent().setClass(context,
						MoreActivity.class));
			}
		});
		shareButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Media.getInstance(context).playButton();
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				share.putExtra(Intent.EXTRA_TEXT,
						getString(R.string.google_link));
				// The chooser is given an empty title.
				startActivity(Intent.createChooser(share, ""));
			}
		});
		customButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Media.getInstance(context).playButton();
				startActivity(new Intent().setClass(context,
						LevelsActivity.class));
			}
		});

		// The handler is built here on the main thread, so its messages run there, where the
		// checkboxes may be touched. It must exist before the thread starts, because run() sends
		// to it.
		handleMusicButtons = new HandleMusicButtons();
		// Set up the bitmaps, levels and media used by the app
		Thread setUpThread = new SetUpThread();
		setUpThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Release all the media resources, we're done with them.
		Media.getInstance(this).release();
	}

	public void onResume() {
		super.onResume();
		resumed = true;
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Music is only started while the screen is on.
		if (powerManager.isScreenOn()) {
			// Start the background music
			Media.getInstance(this).startHome();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		// Pause the background music (Or be ready to start it up again, if user
		// continues
		Media.getInstance(this).pause();
	}

	/**
	 * Media is created on this thread before the message is sent, so the handler always finds it
	 * ready. The image and level loading runs on its own thread, and nothing waits for it.
	 */
	private class SetUpThread extends Thread {
		public void run() {
			// This code doesn't need to be executed before we finish loading
			// the Home Activity and showing the user the buttons
			new Thread(new Runnable() {
				public void run() {
					// Set up bitmaps
					Img.getInstance(context);
					LevelsDatabase.getInstance(context);
				}
			}).start();
			// Set up the music used by the game
			Media.getInstance(context);

			// The message carries no data and is sent only once Media.getInstance has returned.
			handleMusicButtons.sendEmptyMessage(0);
		}
	}

	// Doesn't care what message is sent to it
	private class HandleMusicButtons extends Handler {
		/**
		 * This runs on the main thread. Boxes are only ever set to checked here, never unchecked.
		 */
		public void handleMessage(Message msg) {
			// Determine whether the music is on or off. If it is on, set the
			// music button to checked, and start the music.
			if (Media.getInstance(context).isMusicOn()) {
				musicBox.setChecked(true);
				PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
				if (resumed && powerManager.isScreenOn()) {
					// Start the background music (If app already paused, wait
					// to start music again adter user resumes)
					Media.getInstance(context).startHome();
				}
			}

			// Set whether the sound box is checked.
			if (Media.getInstance(context).isSoundOn()) {
				soundBox.setChecked(true);
			}
		}

	}
}
