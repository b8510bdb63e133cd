package davis.custom;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import davis.ninjatactics.Constants;

/**
 * Thread which controls the game
 */
class CustomThread extends Thread {

	/**
	 * Only end() clears running; the loop leaves after finishing its current frame and sleep.
	 */
	private final SurfaceHolder surfaceHolder; // surface holder that can
												// access the physical surface
	private final CustomPanel customPanel; // the actual view that handles
											// inputs
											// and draws to the surface
	private volatile boolean running; // game state

	/**
	 * Sets up the customPanel and surfaceHolder
	 * 
	 * @param surfaceHolder
	 *            the place to draw
	 * @param customPanel
	 *            the custom panel
	 */
	public CustomThread(SurfaceHolder surfaceHolder, CustomPanel customPanel) {
		this.surfaceHolder = surfaceHolder;
		this.customPanel = customPanel;
		running = true;
	}

	public void end() {
		running = false;
	}

	@Override
	public void run() {
		Canvas canvas;
		long beginTime; // the time when the cycle begun
		long timeDiff; // the time it took for the cycle to execute
		int sleepTime; // ms to sleep (<0 if we're behind)

		// the draw flag stays on for the first ten seconds
		// The ten seconds count from this thread's start, so each new thread shows the timer
		// again.
		long timeStop = System.currentTimeMillis() + Constants.KEEP_REDRAWING_TIME;

		while (running) {
			canvas = null;
			beginTime = System.currentTimeMillis();
			// try locking the canvas for exclusive pixel editing in the surface
			try {
				canvas = surfaceHolder.lockCanvas();
				// Code that synchronizes on the same holder cannot interleave with this update and
				// draw.
				synchronized (surfaceHolder) {
					customPanel.update();
					boolean showTimer = false;
					if (timeStop > beginTime) {
						showTimer = true;
					}
					customPanel.onDraw(canvas, showTimer);
				}
			} finally {
				// in case of an exception the surface is not left in an
				// inconsistent state
				if (canvas != null) {
					// Only a canvas that was actually locked is posted, even when update or draw
					// throws.
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			} // end finally
			timeDiff = System.currentTimeMillis() - beginTime;
			// The frame budget is 20 ms. A 7 ms frame sleeps 13 ms; a 25 ms frame gives -5 and
			// runs the next frame at once.
			sleepTime = (int) (Constants.GAME_SPEED - timeDiff);
			try {
				if (sleepTime > 0) {
					sleep(sleepTime); // ms to sleep
				}
			} catch (InterruptedException e) {
			}
		}

	}
}
