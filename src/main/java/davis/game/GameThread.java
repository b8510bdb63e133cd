package davis.game;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import davis.ninjatactics.Constants;

/**
 * Thread which controls the game
 */
class GameThread extends Thread {

	private final SurfaceHolder surfaceHolder; // surface holder that can
												// access the physical surface
	private final GamePanel gamePanel; // the actual view that handles inputs
										// and draws to the surface
	private volatile boolean running; // game state

	/**
	 * Sets up the gamePanel and surfaceHolder
	 * 
	 * @param surfaceHolder
	 *            the place to draw
	 * @param gamePanel
	 *            the game panel
	 */
	public GameThread(SurfaceHolder surfaceHolder, GamePanel gamePanel) {
		this.surfaceHolder = surfaceHolder;
		this.gamePanel = gamePanel;
		// Only end() clears running; the loop stops after finishing its current frame.
		running = true;
	}

	public void end() {
		running = false;
	}

	@Override
	public void run() {
		Canvas canvas;
		long beginTime; // the time when the cycle begun
		long timeLeft; // the time the drawing took, still to be caught up
		int sleepTime; // ms to sleep (<0 if we're behind)
		long timeDiff;

		// the draw flag stays on for the first ten seconds
		// Fixed at thread start, so the timer shows for this thread's first ten seconds only.
		long timeStop = System.currentTimeMillis() + Constants.KEEP_REDRAWING_TIME;

		while (running) {
			canvas = null;
			beginTime = System.currentTimeMillis();
			try {
				synchronized (surfaceHolder) {
					// Here the canvas is locked inside the holder lock, unlike CustomThread.
					canvas = surfaceHolder.lockCanvas();
					gamePanel.update();
					boolean showTimer = false;
					if (timeStop > beginTime) {
						showTimer = true;
					}

					long timeStart = System.currentTimeMillis();
					gamePanel.onDraw(canvas, showTimer);
					// Only the draw call is timed. A 45 ms draw adds two extra updates (45, 25,
					// then 5 left), and the 5 ms remainder is dropped.
					timeLeft = System.currentTimeMillis() - timeStart;

					// catch up on ticks missed while drawing
					while (timeLeft > Constants.GAME_SPEED) {
						gamePanel.update();
						timeLeft -= Constants.GAME_SPEED;
					}

				}
			} finally {
				if (canvas != null) {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			} // end finally
			timeDiff = System.currentTimeMillis() - beginTime;
			// The elapsed time includes the catch-up updates, so a slow draw usually leaves no
			// sleep.
			sleepTime = (int) (Constants.GAME_SPEED - timeDiff);
			try {
				// ms to sleep
				if (sleepTime > 0) {
					sleep(sleepTime);
				}
			} catch (InterruptedException e) {
			}
		}

	}
}
