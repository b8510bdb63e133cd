/*
 * Runs a level editor on a SurfaceView: the user places objects on a snap grid, drags them, drops
 * them on the trash button to delete them, pans by dragging empty space, pinch-zooms, and saves
 * the layout as a Level in LevelsDatabase. Nothing happens until update() first runs setUp(),
 * which builds the object lists from an empty layout or from levelAsString; until then `first`
 * makes touches and drawing do nothing. Every object sits both in one type list and in allObjects,
 * and rope/block pairs are linked by RopeConnection index pairs into ropes and blocks. A
 * CustomThread is started only once both resume() has run and the surface exists.
 */
package davis.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import davis.game.Location;
import davis.game.RopeConnection;
import davis.levels.Level;
import davis.levels.LevelsActivity;
import davis.levels.LevelsDatabase;
import davis.ninjatactics.Constants;
import davis.ninjatactics.Img;
import davis.ninjatactics.R;
import davis.objects.GameObject;

import java.util.ArrayList;

public class CustomPanel extends SurfaceView implements SurfaceHolder.Callback {
	
	/**
	 * Passes pinch gestures to ScaleListener, which multiplies zoom and clamps it between ZOOM_MIN
	 * and ZOOM_MAX.
	 */
	private ScaleGestureDetector scaleDetector;
    /**
     * zoom is the canvas scale applied around the screen center; scaleFactor scales the button
     * positions and the starting zoom.
     */
    private float zoom, scaleFactor;
	
	private final Activity context;
	/**
	 * Additions and removals must keep the type lists and allObjects in step, because drawing,
	 * dragging and panning walk allObjects while saving reads only the type lists.
	 */
	private ArrayList<GameObject> starts, platforms, ladders, enemies, diamonds, groundStars, ropes, blocks, allObjects;
	/**
	 * Each connection stores positions in ropes and blocks, so removing an element from either
	 * list shifts the indexes that later connections depend on.
	 */
	private ArrayList<RopeConnection> ropeConnections;
	/**
	 * Holds the rope/block pair placed in the current gesture until ACTION_UP separates the two;
	 * it is cleared there and whenever a connection is deleted.
	 */
	private RopeConnection lastRC;
	private GameObject saveButton, backwardButton, itemButton, forwardButton, trashButton;
	private final Paint paint;
	private CustomThread thread;
	/**
	 * centerX/centerY is the level origin in screen units; panning moves it together with every
	 * object, and grid snapping is measured from it.
	 */
	private int width, height, centerX, centerY;
	/**
	 * drawCount counts frames drawn since the last touch; premoveX/Y is the last pan touch point
	 * and premoveBX/BY is that point's offset from the center.
	 */
	private int selectIndex = 0, drawCount = 0, premoveX, premoveY, premoveBX, premoveBY;
	/**
	 * move is true only while a drag on empty space is panning; first stays true until setUp has
	 * succeeded.
	 */
	private boolean move = false, first = true;
	private Rect backgroundRect;
	private String levelName = "", levelAsString = "";
	/**
	 * The thread starts only when both running and surfaceReady are true, whichever of resume()
	 * and surfaceCreated() comes second.
	 */
	private boolean running = false;
	private boolean surfaceReady = false;
	
	/**
	 * Indexes that the backward and forward buttons cycle through; OBJECT_COUNT must equal their
	 * number for the wrap-around to work.
	 */
	private final static int PLATFORM = 0;
	private final static int LADDER = 1;
	private final static int ENEMY = 2;
	private final static int DIAMOND = 3;
	private final static int GROUND_STAR = 4;
	private final static int ROPE_BLOCK = 5;
	private final static int START = 6;
	private final static int OBJECT_COUNT = 7;
	
	public CustomPanel(Activity context, String levelName, String levelAsString) {
		super(context);
		this.getHolder().addCallback(this);
		// resume() and surfaceCreated() both replace this thread before it starts.
		this.thread = new CustomThread(this.getHolder(), this);
		this.setFocusable(true);
		this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		this.context = context;
		this.levelName = levelName;
		this.levelAsString = levelAsString;
		scaleFactor = Constants.getScaleFactor(context);
		zoom = Constants.ZOOM_NORMAL * scaleFactor;
		paint = new Paint();
		// Colour of the rope lines drawn in onDraw.
		paint.setColor(Color.rgb(139, 69, 19));
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		thread = new CustomThread(this.getHolder(), this);
		surfaceReady = true;
		if (running) {
			thread.start();
	    }
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		surfaceReady = false;
		thread.end();
	}
	
	/**
	 * Reads the view size, so it needs a finished layout. If parsing the level throws, the
	 * activity finishes, but the lists stay null and addAll then throws a NullPointerException,
	 * which update() catches.
	 */
	private void setUp() {
		width = this.getWidth();
		height = this.getHeight();
		backgroundRect = new Rect(0, 0, width, height);
		// bitmap ids are indices into Img
		saveButton = new GameObject(Img.SAVE_BUTTON_ID, Constants.BUTTON_1_X * scaleFactor, 50f * scaleFactor, context);
		backwardButton = new GameObject(Img.BACKWARD_BUTTON_ID, Constants.BUTTON_2_X * scaleFactor, 50 * scaleFactor, context);
		itemButton = new GameObject(Img.PLATFORM_BUTTON_ID, Constants.BUTTON_3_X * scaleFactor, 50 * scaleFactor, context);
		forwardButton = new GameObject(Img.FORWARD_BUTTON_ID, Constants.BUTTON_4_X * scaleFactor, 50 * scaleFactor, context);
		// The trash button mirrors the save button's inset from the right edge.
		trashButton = new GameObject(Img.TRASH_BUTTON_ID, width - (Constants.BUTTON_1_X * scaleFactor), 50 * scaleFactor, context);
		if (levelAsString.length() == 0) {
			starts = new ArrayList<GameObject>();
			platforms = new ArrayList<GameObject>();
			ladders = new ArrayList<GameObject>();
			enemies = new ArrayList<GameObject>();
			diamonds = new ArrayList<GameObject>();
			groundStars = new ArrayList<GameObject>();
			ropes = new ArrayList<GameObject>();
			blocks = new ArrayList<GameObject>();
			ropeConnections = new ArrayList<RopeConnection>();
			// An empty layout puts the origin and a single start at the screen center; a loaded
			// one uses the first start as the origin.
			centerX = width / 2;
			centerY = height / 2;
			starts.add(new GameObject(Img.START_LABEL_ID, centerX, centerY, context));
		} else {
			try {
				Level level = new Level(levelAsString, context);
				starts = level.getStarts();
				platforms = level.getPlatforms();
				ladders = level.getLadders();
				enemies = level.getEnemyObjects();
				diamonds = level.getDiamondObjects();
				groundStars = level.getGroundStarObjects();
				ropes = level.getRopeObjects();
				blocks = level.getBlockObjects();
				ropeConnections = level.getRopeConnections();
				centerX = (int) starts.get(0).getX();
				centerY = (int) starts.get(0).getY();
			} catch (Exception e) {
				context.finish();
				context.overridePendingTransition(0, 0);
			}
		}
		// Starts are added first, and the hit test in onTouchEvent takes the first touched object
		// in this order, so a start wins over objects overlapping it.
		allObjects = new ArrayList<GameObject>();
		allObjects.addAll(starts);
		allObjects.addAll(platforms);
		allObjects.addAll(ladders);
		allObjects.addAll(enemies);
		allObjects.addAll(diamonds);
		allObjects.addAll(groundStars);
		allObjects.addAll(ropes);
		allObjects.addAll(blocks);
	}
	
	// change all objects to represent the region that is visible on the screen
	void moveScreen(int newXPos, int newYPos) {
		synchronized (this) {
			centerX += newXPos;
			centerY += newYPos;
			for (int count = 0; count < allObjects.size(); count++) {
				allObjects.get(count).setX(allObjects.get(count).getX() + newXPos);
				allObjects.get(count).setY(allObjects.get(count).getY() + newYPos);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (first) {
			return true;
		}
		drawCount = 0;
		scaleDetector.onTouchEvent(event);
		int centerXHalf = width / 2;
		int centerYHalf = height / 2;
		int actualX = (int) (centerXHalf + ((event.getX() - centerXHalf) / zoom));
		int actualY = (int) (centerYHalf + ((event.getY() - centerYHalf) / zoom));
		// The trash button is drawn unscaled while objects are scaled, so its position is
		// converted the same way before comparing it with them.
		int trashX = (int) (centerXHalf + ((trashButton.getX() - centerXHalf) / zoom));
		int trashY = (int) (centerYHalf + ((trashButton.getY() - centerYHalf) / zoom));
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Buttons are hit-tested with raw screen coordinates because they are drawn after
			// canvas.restore().
			saveButton.handleActionDown((int) event.getX(), (int) event.getY());
			backwardButton.handleActionDown((int) event.getX(), (int) event.getY());
			itemButton.handleActionDown((int) event.getX(), (int) event.getY());
			forwardButton.handleActionDown((int) event.getX(), (int) event.getY());
			if (saveButton.isTouched()) {
				save();
			} else if (itemButton.isTouched()) {
				// Snaps to the grid by removing the remainder of the offset from the center. With
				// an exactness of 20, an offset of 47 snaps to 40; Java's % keeps the sign, so -47
				// snaps to -40, toward the center.
				int xDiff = (actualX - centerX) % Constants.PLACE_ITEM_EXACTNESS;
				int yDiff = (actualY - centerY) % Constants.PLACE_ITEM_EXACTNESS;
				actualX = actualX - xDiff;
				actualY = actualY - yDiff;
				if (selectIndex == PLATFORM) {
					GameObject platform = new GameObject(Img.PLATFORM_ID, actualX, actualY, context);
					// Hit-testing the new object at its own position lets the ACTION_MOVE loop,
					// which drags objects that report isTouched, carry it off the button.
					platform.handleActionDown(actualX, actualY);
					platforms.add(platform);
					allObjects.add(platform);
				} else if (selectIndex == LADDER) {
					GameObject ladder = new GameObject(Img.LADDER_ID, actualX, actualY, context);
					ladder.handleActionDown(actualX, actualY);
					ladders.add(ladder);
					allObjects.add(ladder);
				} else if (selectIndex == ENEMY) {
					GameObject enemy = new GameObject(Img.PIRATE_ID, actualX, actualY, context);
					enemy.handleActionDown(actualX, actualY);
					enemies.add(enemy);
					allObjects.add(enemy);
				} else if (selectIndex == DIAMOND) {
					GameObject diamond = new GameObject(Img.DIAMOND_ID, actualX, actualY, context);
					diamond.handleActionDown(actualX, actualY);
					diamonds.add(diamond);
					allObjects.add(diamond);
				} else if (selectIndex == GROUND_STAR) {
					GameObject groundStar = new GameObject(Img.GROUND_STAR_ID, actualX, actualY, context);
					groundStar.handleActionDown(actualX, actualY);
					groundStars.add(groundStar);
					allObjects.add(groundStar);
				} else if (selectIndex == ROPE_BLOCK) {
					GameObject rope = new GameObject(Img.ROPE_ID, actualX, actualY, context);
					rope.handleActionDown(actualX, actualY);
					GameObject block = new GameObject(Img.BLOCK_ID, actualX, actualY, context);
					block.handleActionDown(actualX, actualY);
					ropes.add(rope);
					blocks.add(block);
					allObjects.add(rope);
					allObjects.add(block);
					// The pair was just appended, so its indexes are the last ones in each list.
					lastRC = new RopeConnection(ropes.size() - 1, blocks.size() - 1);
					ropeConnections.add(lastRC);
				} else if (selectIndex == START) {
					GameObject start = new GameObject(Img.START_LABEL_ID, actualX, actualY, context);
					start.handleActionDown(actualX, actualY);
					starts.add(start);
					allObjects.add(start);
				}
			} else if (backwardButton.isTouched()) {
				// Going backward from 0 wraps to the last type; going forward from the last wraps
				// to 0.
				selectIndex--;
				if (selectIndex < 0) {
					selectIndex = OBJECT_COUNT - 1;
				}
				updateItemButton();
			} else if (forwardButton.isTouched()) {
				selectIndex++;
				if (selectIndex > OBJECT_COUNT - 1) {
					selectIndex = 0;
				}
				updateItemButton();
			} else {
				// Grabs the first object hit and stops; if none is hit, the gesture becomes a pan.
				for (int count = 0; count < allObjects.size(); count++) {
					allObjects.get(count).handleActionDown(actualX, actualY);
					if (allObjects.get(count).isTouched()) {
						return true;
					}
				}
				move = true;
				premoveX = actualX;
				premoveY = actualY;
				// Stores the offset from the center so premoveX/Y can be rebuilt after moveScreen
				// shifts the center.
				premoveBX = actualX - centerX;
				premoveBY = actualY - centerY;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (move) {
				// Example: premoveX 300 and touch 320 pan by 20; the center moves 20 and premoveX
				// becomes the new center plus the offset, which is 320.
				moveScreen(actualX - premoveX, actualY - premoveY);
				premoveX = centerX + premoveBX;
				premoveY = centerY + premoveBY;
			}
			for (int count = 0; count < allObjects.size(); count++) {
				if (allObjects.get(count).isTouched()) {
					int xDiffPre = (actualX - centerX) % Constants.PLACE_ITEM_EXACTNESS;
					int yDiffPre = (actualY - centerY) % Constants.PLACE_ITEM_EXACTNESS;
					actualX = actualX - xDiffPre;
					actualY = actualY - yDiffPre;
					// The position is not taken when it lands near a start, or, for a dragged
					// start, near any other object.
					if (!closeToAStart(actualX, actualY)) {
						allObjects.get(count).setX(actualX);
						allObjects.get(count).setY(actualY);
					}
					// Dropping near the trash deletes the object, but the only remaining start is
					// never deleted.
					if (allObjects.get(count).closeTo(trashX, trashY)) {
						if (starts.contains(allObjects.get(count)) && starts.size() == 1) {
							break;
						}
						// The object's type is not recorded, so it is removed from every list;
						// removing an absent element changes nothing.
						starts.remove(allObjects.get(count));
						platforms.remove(allObjects.get(count));
						ladders.remove(allObjects.get(count));
						enemies.remove(allObjects.get(count));
						diamonds.remove(allObjects.get(count));
						groundStars.remove(allObjects.get(count));
						boolean removed = false;
						// Deletes the connection whose rope or block is this object, together with
						// both of its objects, then decrements every later connection once per
						// list. count2-- revisits the slot that now holds the next connection.
						// Example: (0,0),(1,1),(2,2) with rope 1 dropped becomes (0,0),(1,1).
						for (int count2 = 0; count2 < ropeConnections.size(); count2++) {
							if (removed) {
								ropeConnections.get(count2).ropeId--;
								ropeConnections.get(count2).blockId--;
							} else if (ropeConnections.get(count2).ropeId == ropes.indexOf(allObjects.get(count)) || ropeConnections.get(count2).blockId == blocks.indexOf(allObjects.get(count))) {
								int ropePos = ropeConnections.get(count2).ropeId;
								int blockPos = ropeConnections.get(count2).blockId;
								ropeConnections.remove(count2);
								count2--;
								lastRC = null;
								allObjects.remove(ropes.get(ropePos));
								ropes.remove(ropePos);
								allObjects.remove(blocks.get(blockPos));
								blocks.remove(blockPos);
								removed = true;
							}
						}
						// A rope or block has already left allObjects with its partner; any other
						// object is removed here.
						if (!removed) {
							allObjects.remove(allObjects.get(count));
						}
					}
				}
			}
		}
			
		if (event.getAction() == MotionEvent.ACTION_UP) {
			move = false;
			if (saveButton.isTouched()) {
				saveButton.setTouched(false);
			}
			if (backwardButton.isTouched()) {
				backwardButton.setTouched(false);
			}
			if (itemButton.isTouched()) {
				itemButton.setTouched(false);
			}
			if (forwardButton.isTouched()) {
				forwardButton.setTouched(false);
			}
			for (int count = 0; count < allObjects.size(); count++) {
				if (allObjects.get(count).isTouched()) {
					allObjects.get(count).setTouched(false);
				}
			}
			// A new rope and block are placed on the same spot; on release the rope moves left by
			// both widths so the two sit side by side.
			if (lastRC != null) {
				GameObject rope = ropes.get(lastRC.ropeId);
				GameObject block = blocks.get(lastRC.blockId);
				rope.setX(rope.getX() - rope.getWidth() - block.getWidth());
				block.setX(block.getX());
				lastRC = null;
			}
		}
		drawCount = 0;
		return true;
	}
	
	/**
	 * When a start is being dragged, returns the result of checking all other untouched objects;
	 * otherwise returns true if the point is near any start.
	 */
	private boolean closeToAStart(double actualX, double actualY) {
		int count;
		for (count = 0; count < starts.size(); count++) {
			if (starts.get(count).isTouched()) {
				return closeToAnotherObject(actualX, actualY);
			} else if (starts.get(count).closeTo(actualX, actualY)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Touched objects are skipped so the dragged object never collides with itself.
	 */
	private boolean closeToAnotherObject(double actualX, double actualY) {
		int count;
		for (count = 0; count < allObjects.size(); count++) {
			if (!allObjects.get(count).isTouched()) {
				if (allObjects.get(count).closeTo(actualX, actualY)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Keeps the item button's icon matching selectIndex.
	 */
	private void updateItemButton() {
		if (selectIndex == PLATFORM) {
			itemButton.setBitmapId(Img.PLATFORM_BUTTON_ID);
		} else if (selectIndex == LADDER) {
			itemButton.setBitmapId(Img.LADDER_BUTTON_ID);
		} else if (selectIndex == ENEMY) {
			itemButton.setBitmapId(Img.ENEMY_BUTTON_ID);
		} else if (selectIndex == DIAMOND) {
			itemButton.setBitmapId(Img.DIAMOND_BUTTON_ID);
		} else if (selectIndex == GROUND_STAR) {
			itemButton.setBitmapId(Img.GROUND_STAR_BUTTON_ID);
		} else if (selectIndex == ROPE_BLOCK) {
			itemButton.setBitmapId(Img.ROPE_BLOCK_BUTTON_ID);
		} else if (selectIndex == START) {
			itemButton.setBitmapId(Img.START_BUTTON_ID);
		}
	}

	/**
	 * Asks for a name prefilled with levelName and saves the shifted layout. If saveLevel returns
	 * false, a second dialog offers to overwrite by deleting the stored level with that name and
	 * saving again; both paths finish with LevelsActivity.SAVED.
	 */
	private void save() {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setMessage(context.getString(R.string.level_name));
		final EditText input = new EditText(context);
		input.setText(levelName);
		alertDialog.setView(input);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.save), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						int changeLevelX = getChangeLevelX();
						int changeLevelY = getChangeLevelY();
						int width = getLevelWidth();
						int height = getLevelHeight();
						final Level level = new Level(toLocations(starts, changeLevelX, changeLevelY), toLocations(platforms, changeLevelX, changeLevelY), toLocations(ladders, changeLevelX, changeLevelY), toLocations(enemies, changeLevelX, changeLevelY), toLocations(diamonds, changeLevelX, changeLevelY), toLocations(groundStars, changeLevelX, changeLevelY), toLocations(ropes, changeLevelX, changeLevelY), toLocations(blocks, changeLevelX, changeLevelY), ropeConnections, width, height);
						if (LevelsDatabase.getInstance(context).saveLevel(level, input.getText().toString())) {
							context.setResult(LevelsActivity.SAVED, new Intent());
							context.finish();
						} else {
							final AlertDialog alertDialog1 = new AlertDialog.Builder(context).create();
							alertDialog1.setMessage(input.getText().toString() + " " + context.getString(R.string.already_exists1) + "\n" + context.getString(R.string.already_exists2));
							alertDialog1.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog1, int id1) {
									LevelsDatabase.getInstance(context).deleteLevel(LevelsDatabase.getInstance(context).getLevelId(input.getText().toString()));
									LevelsDatabase.getInstance(context).saveLevel(level, input.getText().toString());
									context.setResult(LevelsActivity.SAVED, new Intent());
									context.finish();
								}
							});
							alertDialog1.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.no), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog1, int id1) {
								}
							});
							if (!context.isFinishing()) {
								alertDialog1.show();
							}
						}
					}
					
					// Returns minus the smallest x of all objects, starting from the first start's
					// x, so adding it moves the leftmost object to 0. Example: a minimum of -120
					// gives 120.
					private int getChangeLevelX() {
						int changeLevelX = (int) starts.get(0).getX();
						for (int count = 0; count < allObjects.size(); count++) {
							if (allObjects.get(count).getX() < changeLevelX) {
								changeLevelX = (int) allObjects.get(count).getX();
							}
						}
						return changeLevelX * -1;
					}
					
					private int getChangeLevelY() {
						int changeLevelY = (int) starts.get(0).getY();
						for (int count = 0; count < allObjects.size(); count++) {
							if (allObjects.get(count).getY() < changeLevelY) {
								changeLevelY = (int) allObjects.get(count).getY();
							}
						}
						return changeLevelY * -1;
					}
					
					// Span of x values plus the screen buffer, never less than WIDTH /
					// ZOOM_NORMAL. Example: x from -120 to 380 with a buffer of 100 gives 600.
					private int getLevelWidth() {
						int minX = (int) starts.get(0).getX();
						int count;
						for (count = 0; count < allObjects.size(); count++) {
							if (allObjects.get(count).getX() < minX) {
								minX = (int) allObjects.get(count).getX();
							}
						}
						int maxX = (int) starts.get(0).getX();
						for (count = 0; count < allObjects.size(); count++) {
							if (allObjects.get(count).getX() > maxX) {
								maxX = (int) allObjects.get(count).getX();
							}
						}
						int width = maxX - minX + Constants.getScreenBuffer(context);
						if (width < Constants.WIDTH / Constants.ZOOM_NORMAL) {
							return (int) (Constants.WIDTH / Constants.ZOOM_NORMAL);
						} else {
							return width;
						}
					}
					
					// Same as the width calculation, for y, with HEIGHT as the lower bound.
					private int getLevelHeight() {
						int minY = (int) starts.get(0).getY();
						for (int count = 0; count < allObjects.size(); count++) {
							if (allObjects.get(count).getY() < minY) {
								minY = (int) allObjects.get(count).getY();
							}
						}
						int maxY = (int) starts.get(0).getY();
						for (int count = 0; count < allObjects.size(); count++) {
							if (allObjects.get(count).getY() > maxY) {
								maxY = (int) allObjects.get(count).getY();
							}
						}
						int height = maxY - minY + Constants.getScreenBuffer(context);
						if (height < Constants.HEIGHT / Constants.ZOOM_NORMAL) {
							return (int) (Constants.HEIGHT / Constants.ZOOM_NORMAL);
						} else {
							return height;
						}
					}
				});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
					}
				});
		if (!context.isFinishing()) {
			alertDialog.show();
		}
	}
	
	/**
	 * Adds half the screen buffer to each shifted position, so with the full buffer added to the
	 * size there is an equal margin on each side. Example: min -120, buffer 100 puts the leftmost
	 * x at 50 and x 380 at 550, inside a width of 600.
	 */
	private ArrayList<Location> toLocations(ArrayList<GameObject> list, int changeLevelX, int changeLevelY) {
		ArrayList<Location> newList = new ArrayList<Location>();
		for (int i = 0; i < list.size(); i++) {
			newList.add(new Location((int) (list.get(i).getX() + changeLevelX) + Constants.getScreenBuffer(context) / 2, (int) (list.get(i).getY() + changeLevelY) + Constants.getScreenBuffer(context) / 2));
		}
		return newList;
	}

	/**
	 * first stays true after a NullPointerException, so setUp is not marked done while the
	 * activity finishes.
	 */
	void update() {
		if (first) {
			try {
				setUp();
				first = false;
			} catch (NullPointerException e) {
				context.finish();			}
		}
	}
	
	/**
	 * Unless forced, at most 10 frames are drawn after each touch, because onTouchEvent resets
	 * drawCount.
	 */
	protected void onDraw(Canvas canvas, boolean force) {	
		if (force || drawCount < 10) {
			onDraw(canvas);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (first) {
			return;
		}
		try {
			canvas.drawBitmap(Img.getInstance(context).getBitmap(Img.BACKGROUND_ID), null, backgroundRect, null);
			canvas.save();
			// Zooms about the screen center. Example: width 800, zoom 2 translates by -400, so
			// level x 600 draws at 600 * 2 - 400 = 800, which onTouchEvent maps back to 400 + (800
			// - 400) / 2 = 600.
			canvas.translate((width - (zoom * width)) / 2.0f, (height - (zoom * height)) / 2.0f);
		    canvas.scale(zoom, zoom);
			for (int count = 0; count < allObjects.size(); count++) {
				allObjects.get(count).draw(canvas);
			}
			for (int count = 0; count < ropeConnections.size(); count++) {
				GameObject rope = ropes.get(ropeConnections.get(count).ropeId);
				GameObject block = blocks.get(ropeConnections.get(count).blockId);
				float ropeX = (float) rope.getX();
				// The rope line starts three quarters of the way down the rope bitmap.
				float ropeY = (float) (rope.getY() + rope.getHeight() * 3 / 4);
				// Each connection is drawn as three lines rising 200 units above the rope and the
				// block and meeting across the top, with the pulley bitmap at both corners.
				float ropeLanding = rope.getTop() - Constants.DISTANCE_TO_PULLEY;
				float blockX = (float) block.getX();
				float blockTop = block.getTop();
				float blockLanding = block.getTop() - Constants.DISTANCE_TO_PULLEY;
				canvas.drawLine(ropeX, ropeY, ropeX, ropeLanding, paint);
				canvas.drawLine(ropeX, ropeLanding, blockX, blockLanding, paint);
				canvas.drawLine(blockX, blockLanding, blockX, blockTop, paint);
				canvas.drawBitmap(Img.getInstance(context).getBitmap(Img.PULLEY_ID), (int) (ropeX - Img.getInstance(context).getBitmap(Img.PULLEY_ID).getWidth() / 2), (int) (ropeLanding - Img.getInstance(context).getBitmap(Img.PULLEY_ID).getHeight() / 2), null);
				canvas.drawBitmap(Img.getInstance(context).getBitmap(Img.PULLEY_ID), (int) (blockX - Img.getInstance(context).getBitmap(Img.PULLEY_ID).getWidth() / 2), (int) (blockLanding - Img.getInstance(context).getBitmap(Img.PULLEY_ID).getHeight() / 2), null);
			}
			// Restoring the canvas draws the buttons unscaled on top of the level.
			canvas.restore();
			saveButton.draw(canvas);
			backwardButton.draw(canvas);
			itemButton.draw(canvas);
			forwardButton.draw(canvas);
			trashButton.draw(canvas);
			// A NullPointerException skips the rest of the frame, and drawCount is not counted for
			// it.
			drawCount++;
		} catch (NullPointerException e) {
			
		}
	}
	
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Example: zoom 1 with a pinch factor of 1.5 becomes 1.5, then is clamped to the allowed
         * range.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoom *= detector.getScaleFactor();
            zoom = Math.max(Constants.ZOOM_MIN, Math.min(zoom, Constants.ZOOM_MAX));
            invalidate();
            return true;
        }
    }
	
	/**
	 * Creates a fresh thread because the previous one was ended; if the surface is not ready yet,
	 * surfaceCreated() starts it later.
	 */
	public void resume() {
        thread = new CustomThread(this.getHolder(), this);
        running = true;
        if (surfaceReady) {
        	thread.start();
        }
    }
	
	/**
	 * Clearing running stops surfaceCreated() from restarting the thread while paused.
	 */
	public void pause() {
        running = false;
        thread.end();
    }
}
