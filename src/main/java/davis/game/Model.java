/*
 * Holds a level's objects and runs its three modes. In edit mode, touches select, drag and undo
 * hero paths and attack markers. In ninja mode, each tick moves the heroes along their paths and
 * updates thrown stars, enemies, diamonds, ground stars, ropes and blocks. Help mode hands updates
 * and drawing to a Help object, if one was set. setUp must run first because it creates every
 * list. All objects are kept in screen coordinates, so moveScreen pans the view by shifting each
 * of them, and the tracked centers, by the same amount.
 */
package davis.game;

import android.content.Context;
import android.graphics.Canvas;

import davis.attacks.AttackInfo;
import davis.attacks.GameAttacks;
import davis.ninjatactics.Constants;
import davis.objects.Block;
import davis.objects.Diamond;
import davis.objects.Enemy;
import davis.objects.GameObject;
import davis.objects.GroundStar;
import davis.objects.Hero;
import davis.objects.Rope;
import davis.objects.RopeBlock;
import davis.objects.Star;
import davis.paths.GamePath;
import davis.tutorials.help.Help;

import java.util.ArrayList;

import org.json.JSONException;

public class Model {

	/**
	 * Mode values; setMode resets the level before it switches between them.
	 */
	public static final int EDIT_MODE = 0;
	public static final int NINJA_MODE = 1;
	public static final int HELP_MODE = 2;

	/**
	 * Map size in pixels, read from the parsed level; actionMove uses it to keep panning within
	 * the map.
	 */
	private int mapSizeX;
	private int mapSizeY;
	/**
	 * Screen position of the map's middle; it starts at half the map size and shifts with every
	 * moveScreen.
	 */
	private int centerX, centerY;
	/**
	 * Screen position of the level's start point, shifted along with the map so setMode can
	 * re-center on it after panning.
	 */
	private int startCenterX, startCenterY;
	/**
	 * Half the screen size, fixed at setUp; the start point or the followed hero is moved here.
	 */
	private int centerScreenX, centerScreenY;

	/**
	 * True while a touch is panning the screen, from actionDown until actionUp or
	 * cancelScreenMove.
	 */
	private boolean move = false;
	private boolean drawJumpOn = false;
	private int mode = EDIT_MODE;
	/**
	 * Touch point the pan measures from; premoveBX/BY keep it relative to the map center so it can
	 * be rebuilt after the center shifts.
	 */
	private int premoveX, premoveY;
	private int premoveBX, premoveBY; // previous b premove (pre-move-x - center
										// x)
	private boolean follow = false;
	/**
	 * Stars thrown since the last reset; starsLeft subtracts it from the stars picked up.
	 */
	private int ninjaStarsUsed = 0;

	private GameAttacks attacks;
	private ArrayList<GameObject> starts;
	/**
	 * paths and heroes run parallel to starts: index i pairs start i, path i and hero i.
	 */
	private ArrayList<GamePath> paths;
	private ArrayList<Star> stars;
	private ArrayList<Hero> heroes;

	private ArrayList<GameObject> platforms;
	private ArrayList<GameObject> ladders;
	private ArrayList<Diamond> diamonds;
	private ArrayList<Enemy> enemies;
	private ArrayList<GroundStar> groundStars;
	private ArrayList<Rope> ropes;
	private ArrayList<Block> blocks;

	private Help help;

	private final Context context;

	public Model(Context context) {
		this.context = context;
	}

	public void setUp(String levelAsString, int screenWidth, int screenHeight)
			throws JSONException {

		// Parse the level
		SetUp setUp = new SetUp(context, levelAsString);

		mapSizeX = setUp.getMapX();
		mapSizeY = setUp.getMapY();
		// Example: a 1000 by 600 map puts its middle at (500, 300) before the shift below places
		// the start point at the screen center.
		centerX = mapSizeX / 2;
		centerY = mapSizeY / 2;
		startCenterX = setUp.getCenterX();
		startCenterY = setUp.getCenterY();
		centerScreenX = screenWidth / 2;
		centerScreenY = screenHeight / 2;

		attacks = new GameAttacks();
		stars = new ArrayList<Star>();

		starts = setUp.getStarts();
		platforms = setUp.getPlatforms();
		ladders = setUp.getLadders();
		diamonds = setUp.getDiamonds();
		enemies = setUp.getEnemy();
		groundStars = setUp.getGroundStars();
		ropes = new ArrayList<Rope>();
		blocks = new ArrayList<Block>();
		// Each RopeBlock is split into its rope and its block, so ropes.get(i) and blocks.get(i)
		// come from the same pair.
		ArrayList<RopeBlock> ropesBlocks = setUp.getRopeBlocks();
		for (int i = 0; i < ropesBlocks.size(); i++) {
			ropes.add(ropesBlocks.get(i).getRope());
			blocks.add(ropesBlocks.get(i).getBlock());
		}
		paths = new ArrayList<GamePath>();
		heroes = new ArrayList<Hero>();
		// One path and one hero are made per start point, keeping the three lists the same length.
		for (int i = 0; i < starts.size(); i++) {
			paths.add(new GamePath(starts.get(i), context));
			heroes.add(new Hero(context));
		}

		// move rectangles to center of the screen!
		moveScreen(centerScreenX - startCenterX, centerScreenY - startCenterY);

	}

	public void addAttack(int x, int y) {
		// Attacks can only be added in edit mode; passing -1 deselects every path so the new
		// attack is the only selection.
		if (mode == EDIT_MODE) {
			attacks.addAttack(x, y, context);
			deselectOtherPaths(-1);
		}
	}

	/**
	 * Returns 1 when a path's end label was grabbed, 2 when a path or attack was selected, and 0
	 * otherwise. Paths are checked before attacks, and only a touch that hits neither restores an
	 * earlier selection and starts a pan.
	 */
	public int actionDown(int x, int y) {
		int pathResult = 0;
		if (mode == EDIT_MODE) {
			pathResult = handleActionDownPaths(x, y);
			// An end-label hit (1) wins outright; a plain path selection (2) can still be taken
			// over by an attack hit, which then deselects every path.
			if (pathResult == 1) {
				attacks.deselect();
			} else if (attacks.handleActionDown(x, y)) {
				pathResult = 2;
				deselectOtherPaths(-1);
			} else {
				if (pathResult == 0) {
					pathResult = attacks.restorePreviousSelectedAttack();
					if (pathResult == 0) {
						pathResult = restorePreviousSelectedPath();
					}
					move(x, y);
				}
			}

		} else if (mode == NINJA_MODE) {
			// In ninja mode a touch only starts a pan.
			move(x, y);
		}
		return pathResult;
	}

	/**
	 * Records the pan start, both on screen and relative to the map center.
	 */
	private void move(int premoveX, int premoveY) {
		move = true;
		this.premoveX = premoveX;
		this.premoveY = premoveY;
		premoveBX = premoveX - centerX;
		premoveBY = premoveY - centerY;
	}

	// Handle labels of the path
	private int restorePreviousSelectedPath() {
		// Scans from the last path down, and the first path that restores a label decides: 1 if
		// that label is the path's end, 2 otherwise, 0 if none does.
		for (int i = paths.size() - 1; i >= 0; i--) {
			if (paths.get(i).restorePreviousSelectedLabel()) {
				if (paths.get(i).isLastLabelEnd()) {
					return 1;
				} else {
					return 2;
				}
			}
		}
		return 0;
	}

	private int handleActionDownPaths(int x, int y) {
		int pathResult = 0;
		int item = -1;

		// Scanning from the last path means later paths win overlapping touches; an END_MOVE hit
		// returns 1 at once, with every other path deselected.
		for (int i = paths.size() - 1; i >= 0; i--) {
			if (paths.get(i).handleActionDown(x, y, drawJumpOn) == GamePath.END_MOVE) {
				deselectOtherPaths(i);
				return 1;
			}
			if (paths.get(i).isSelected()) {
				// Keeps only the highest-indexed selected path; all others are deselected, and
				// none selected gives 0 with every path cleared.
				if (item == -1) {
					item = i;
				}
			}
		}

		deselectOtherPaths(item);
		if (item != -1) {
			pathResult = 2;
		}

		return pathResult;

	}

	/**
	 * Deselects every path except index item; -1 matches no index, so it clears them all.
	 */
	private void deselectOtherPaths(int item) {
		for (int j = 0; j < paths.size(); j++) {
			if (j != item) {
				paths.get(j).deselect();
			}
		}
	}

	/**
	 * Moves the screen
	 * 
	 * @param screenWidth
	 *            width of the screen
	 * @param screenHeight
	 *            height of the screen
	 * @param x
	 *            screen x
	 * @param y
	 *            screen y
	 * @return true if the screen was moved
	 */
	public boolean actionMove(int screenWidth, int screenHeight, int x, int y) {
		// Help mode ignores drags and reports no pan.
		if (mode == HELP_MODE) {
			return false;
		}
		if (move) {
			int screenXChange = x - premoveX;
			int screenYChange = y - premoveY;

			int screenBuffer = Constants.getScreenBuffer(context);
			// How far the map's middle may sit from a screen edge: the buffer plus half of (map
			// size minus buffer), with the halving done in integer math. Example: buffer 50 and
			// width 1000 give 50 + 475 = 525.
			double maxCenterX = screenBuffer + (mapSizeX - screenBuffer) / 2;
			double maxCenterY = screenBuffer + (mapSizeY - screenBuffer) / 2;

			// stop the move once the map edge plus buffer reaches the screen edge
			if (centerX + maxCenterX + screenXChange < screenWidth
					&& screenXChange < 0) {
				// The whole change on this axis is dropped, not clamped. Example: screen width
				// 800, centerX 300, maxCenterX 525 and a change of -30 give 795 < 800, so no
				// horizontal move.
				screenXChange = 0;
			} else if (centerX - maxCenterX + screenXChange > 0
					&& screenXChange > 0) {
				// The same check for a rightward drag: it stops once the map's left bound, centerX
				// - maxCenterX, would pass x = 0.
				screenXChange = 0;
			}
			if (centerY + maxCenterY + screenYChange < screenHeight
					&& screenYChange < 0) {
				screenYChange = 0;
			} else if (centerY - maxCenterY + screenYChange > 0
					&& screenYChange > 0) {
				screenYChange = 0;
			}

			// Any manual pan stops the camera from following the hero.
			follow = false;
			moveScreen(screenXChange, screenYChange);
			// On an axis that moved, this puts the origin at the current touch point; on a blocked
			// axis it stays where it was, so the drag keeps counting from there.
			premoveX = centerX + premoveBX;
			premoveY = centerY + premoveBY;

		} else {
			// Without a pan, edit mode drags the selected attack, or else hands the drag to every
			// path to act on.
			if (attacks.isSelected() && mode == EDIT_MODE) {
				attacks.drag(x, y);
			} else if (mode == EDIT_MODE) {
				for (int i = 0; i < paths.size(); i++) {
					paths.get(i).drag(x, y, platforms, blocks);
				}
			}

		}
		return move;
	}

	/**
	 * Stops screen move and releases paths and attacks
	 * 
	 * @return 2 if a path release returned 2, otherwise 0
	 */
	public int actionUp(int x, int y) {
		// Every path and the attacks are released whatever the mode; 2 is returned if any path
		// release returned 2.
		int pathResult = 0;
		for (int i = 0; i < paths.size(); i++) {
			if (paths.get(i).release(drawJumpOn) == 2) {
				pathResult = 2;
			}
		}
		attacks.release(x, y);
		move = false;
		return pathResult;
	}

	/**
	 * This method forces the screen to quit moving, regardless of later events
	 */
	public void cancelScreenMove() {
		move = false;
	}

	// ---------------------------------------------------------------------------------
	// The following methods control the behavior of the game
	// ---------------------------------------------------------------------------------

	/**
	 * Updates the game
	 * 
	 * @param zoom
	 *            the current zoom, passed on to the help update
	 * @return 1 if a hero moved, 2 if the help update returned true, else 0
	 */
	public int update(float zoom) {
		int returnValue = 0;

		// Edit mode changes nothing per tick, and help mode without a Help object does nothing.
		if (mode == EDIT_MODE) {

		} else if (mode == HELP_MODE) {
			if (help == null) {

			} else if (help.update(zoom, context)) {
				returnValue = 2;
			}
		} else if (mode == NINJA_MODE) {
			boolean moved = false;
			// Hero i follows path i; moved records whether any hero reported a move.
			for (int i = 0; i < paths.size(); i++) {
				if (heroes.get(i).update(paths.get(i), platforms, blocks,
						ladders, enemies)) {
					moved = true;
				}
			}

			// The camera follows hero 0 by shifting the whole world until that hero sits at the
			// screen center.
			if (follow && moved) {
				moveScreen(
						(int) (centerScreenX - heroes.get(0).getX()),
						(int) (centerScreenY - heroes.get(0).getY()));
			}

			for (int i = 0; i < stars.size(); i++) {
				// Stars whose update returns false are dropped, and i-- keeps the loop on the
				// element that slid into the freed slot.
				if (stars.get(i).update(platforms, blocks)) {

				} else {
					stars.remove(stars.get(i));
					i--;
				}
			}

			for (int i = 0; i < enemies.size(); i++) {
				// Removes the star returned by this enemy's update; ArrayList.remove leaves the
				// list unchanged when that object is not in it.
				stars.remove(enemies.get(i).update(stars, blocks));
			}

			for (int i = 0; i < diamonds.size(); i++) {
				diamonds.get(i).update(heroes);
			}

			for (int i = 0; i < groundStars.size(); i++) {
				groundStars.get(i).update(heroes);
			}

			for (int i = 0; i < ropes.size(); i++) {
				// Ropes can also consume a star, and it is removed the same way.
				stars.remove(ropes.get(i).update(heroes, stars));
			}

			for (int i = 0; i < blocks.size(); i++) {
				blocks.get(i).update(platforms, blocks);
			}

			// A new star is thrown only while collected stars outnumber the ones already thrown;
			// each throw raises ninjaStarsUsed.
			if (starsLeft() > 0) {
				AttackInfo attack = attacks.update(heroes);
				if (attack != null) {
					Star ninjaStar = new Star(attack, context);
					stars.add(ninjaStar);
					ninjaStarsUsed++;
				}
			}

			if (moved) {
				returnValue = 1;
			}

		}

		return returnValue;
	}

	/**
	 * 
	 * @return the current mode
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * Resets the level, re-centers on the start point unless entering ninja mode with several
	 * heroes, and resets help from the first path's first label. The mode is assigned last, so all
	 * of that runs while the old mode is still set.
	 */
	public void setMode(int mode) {
		reset();
		if (mode == NINJA_MODE && starts.size() > 1) {
			// Keep the current view for multiple heroes
		} else {
			moveScreen(centerScreenX - startCenterX, centerScreenY - startCenterY);
		}

		if (help != null) {
			help.reset(this.getGamePath().getFirstLabel(), context);
		}
		this.mode = mode;
	}

	/**
	 * 
	 * @return drawJumpOn
	 */
	public boolean isDrawJumpOn() {
		return drawJumpOn;
	}

	/**
	 * 
	 * @param drawJumpOn
	 *            Sets whether jumps are drawn with paths beyond paths.
	 */
	public void setDrawJumpOn(boolean drawJumpOn) {
		// The flag is stored here and copied to every path, and both touch handling and undo pass
		// it along.
		this.drawJumpOn = drawJumpOn;
		for (int i = 0; i < paths.size(); i++) {
			paths.get(i).setDrawJumpOn(drawJumpOn);
		}
	}

	/**
	 * 
	 * @return picked up ground stars minus the ninja stars thrown
	 */
	public int starsLeft() {
		// A ground star that is no longer on counts as collected. Example: 3 of 4 collected and 2
		// thrown gives 1.
		int starsLeft = 0;
		for (GroundStar star : groundStars) {
			if (!star.isOn()) {
				starsLeft++;
			}
		}
		starsLeft -= ninjaStarsUsed;
		return starsLeft;
	}

	/**
	 * 
	 * @return the first diamond in diamonds
	 */
	public GameObject getFirstDiamond() {
		// Like the other getFirst methods, this throws IndexOutOfBoundsException when its list is
		// empty.
		return diamonds.get(0);
	}

	/**
	 * 
	 * @return the first start in starts
	 */
	public GameObject getFirstStart() {
		return starts.get(0);
	}

	/**
	 * 
	 * @return the first star on the ground
	 */
	public GameObject getFirstStar() {
		return groundStars.get(0);
	}

	/**
	 * 
	 * @return the first path
	 */
	public GamePath getGamePath() {
		return paths.get(0);
	}

	public GameAttacks getGameAttacks() {
		return attacks;
	}

	/**
	 * 
	 * @return int the total number of diamonds
	 */
	public int diamondsTotal() {
		return diamonds.size();
	}

	/**
	 * 
	 * @return int the total number of diamonds gotten
	 */
	public int diamondsObtained() {
		// A diamond that is no longer on counts as obtained.
		int count = 0;
		for (Diamond diamond : diamonds) {
			if (!diamond.isOn()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Resets the game
	 */
	void reset() {
		// Restores every object, clears the stars in flight, and puts each hero back on its start
		// with no vertical speed and its path reset.
		for (int i = 0; i < enemies.size(); i++) {
			enemies.get(i).reset();
		}
		for (int i = 0; i < diamonds.size(); i++) {
			diamonds.get(i).reset();
		}
		for (int i = 0; i < groundStars.size(); i++) {
			groundStars.get(i).reset();
		}
		for (int i = 0; i < ropes.size(); i++) {
			ropes.get(i).reset();
		}
		for (int i = 0; i < blocks.size(); i++) {
			blocks.get(i).reset();
		}
		stars.clear();
		for (int i = 0; i < starts.size(); i++) {
			heroes.get(i).setX(starts.get(i).getX());
			heroes.get(i).setY(starts.get(i).getY());
			heroes.get(i).setYSpeed(0);
			heroes.get(i).reset();
			paths.get(i).reset();
		}
		ninjaStarsUsed = 0;

		attacks.reset();
		// Follow is only ever turned on here, so the camera follows a hero only on single-hero
		// levels.
		if (starts.size() == 1) {
			follow = true;
		}
	}

	// ---------------------------------------------------------------------------------
	// Undo edit mode, select paths
	// ---------------------------------------------------------------------------------

	/**
	 * 
	 * @return number corresponding to the new mode
	 */
	public int back() {
		// Undo removes the selected attack if there is one; otherwise it steps every path back.
		if (attacks.removeSelectedAttack()) {

		} else {
			for (int i = 0; i < paths.size(); i++) {
				paths.get(i).back(drawJumpOn);
			}
		}

		// Reports the new selection: 1 or 2 from the first selected path (1 when its last label is
		// the end), then 2 for a selected attack. Failing both, it selects the last label of the
		// highest path that has one (1) or the last attack (2), and gives 1 when nothing is left.
		for (int i = 0; i < paths.size(); i++) {
			if (paths.get(i).isSelected()) {
				if (paths.get(i).isLastLabelEnd()) {
					return 1;
				} else {
					return 2;
				}
			}
		}

		if (attacks.isSelected()) {
			return 2;
		}

		for (int i = paths.size() - 1; i >= 0; i--) {
			if (paths.get(i).selectLastLabel()) {
				return 1;
			}
		}

		if (attacks.selectLastAttack()) {
			return 2;
		}

		return 1;
	}

	// ---------------------------------------------------------------------------------
	// Methods changing variables
	// ---------------------------------------------------------------------------------

	// Moves the screen by amx and amy(absolute measures, no angle) dimensions
	void moveScreen(int amx, int amy) {
		// startCenterX/Y move with the map, so re-centering on the start point still works after
		// panning.
		centerX += amx;
		centerY += amy;
		startCenterX += amx;
		startCenterY += amy;

		attacks.move(amx, amy);

		// Heroes and paths share an index, so one loop moves both.
		for (int i = 0; i < paths.size(); i++) {
			heroes.get(i).move(amx, amy);
			paths.get(i).move(amx, amy);
		}
		move(platforms, amx, amy);
		move(ladders, amx, amy);
		for (int i = 0; i < enemies.size(); i++) {
			enemies.get(i).move(amx, amy);
		}
		for (int i = 0; i < diamonds.size(); i++) {
			diamonds.get(i).move(amx, amy);
		}
		for (int i = 0; i < groundStars.size(); i++) {
			groundStars.get(i).move(amx, amy);
		}
		// Stars in flight are shifted too, so they keep their place relative to the map.
		for (int i = 0; i < stars.size(); i++) {
			stars.get(i).move(amx, amy);
		}
		for (int i = 0; i < ropes.size(); i++) {
			ropes.get(i).move(amx, amy);
		}
		for (int i = 0; i < blocks.size(); i++) {
			blocks.get(i).move(amx, amy);
		}
	}

	// moves platforms by amx and amy(absolute measures, no angle) dimensions
	private void move(ArrayList<GameObject> platforms, int amx, int amy) {
		// Shifts generic objects such as platforms and ladders through their x and y setters.
		for (int i = 0; i < platforms.size(); i++) {
			platforms.get(i).setX(platforms.get(i).getX() + amx);
			platforms.get(i).setY(platforms.get(i).getY() + amy);
		}
	}

	// ---------------------------------------------------------------------------------
	// Drawing
	// ---------------------------------------------------------------------------------

	public void onDraw(Canvas canvas) {
		// Layers are drawn back to front: terrain, enemies, diamonds, ground stars, ropes, blocks
		// and stars, then the layer for the current mode on top.
		for (int i = 0; i < platforms.size(); i++) {
			platforms.get(i).draw(canvas);
		}
		for (int i = 0; i < ladders.size(); i++) {
			ladders.get(i).draw(canvas);
		}

		for (int i = 0; i < enemies.size(); i++) {
			enemies.get(i).draw(canvas);
		}

		for (int i = 0; i < diamonds.size(); i++) {
			diamonds.get(i).draw(canvas);
		}

		for (int i = 0; i < groundStars.size(); i++) {
			groundStars.get(i).draw(canvas);
		}

		for (int i = 0; i < ropes.size(); i++) {
			ropes.get(i).draw(canvas);
		}

		for (int i = 0; i < blocks.size(); i++) {
			blocks.get(i).draw(canvas);
		}

		for (int i = 0; i < stars.size(); i++) {
			stars.get(i).draw(canvas);
		}

		if (mode == NINJA_MODE) {
			for (int i = 0; i < heroes.size(); i++) {
				heroes.get(i).draw(canvas);
			}

		} else if (mode == EDIT_MODE) {
			// Path lines are drawn first and end labels last, so the labels sit above the attack
			// markers.
			for (int i = 0; i < paths.size(); i++) {
				paths.get(i).drawPath(canvas);
			}
			attacks.draw(canvas);
			for (int i = 0; i < paths.size(); i++) {
				paths.get(i).drawEndLabels(canvas);
			}

		} else if (mode == HELP_MODE) {
			if (help == null) {

			} else {
				help.onDraw(canvas);
			}
		}
	}

	/**
	 * Help may stay null; update and onDraw then skip it, and setMode resets it only when it is
	 * set.
	 */
	public void setHelp(Help help) {
		this.help = help;
	}
}
