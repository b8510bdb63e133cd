/*
 * Stores the game's levels in an SQLite database. Each level made on the device gets one row in
 * the levels table. Each of its objects gets one row in a per-type table, keyed by levelId. Two
 * more tables record which set levels and online levels the player has beaten, by id alone. A
 * single shared helper serves all callers, and most public methods open the writable database,
 * query it and close it. saveLevel writes the name, reads back its generated id and fans the
 * objects out into the per-type tables. getLevel reads them back, and getLevelAsString turns the
 * result into JSON-style text.
 */
package davis.levels;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import davis.game.Location;
import davis.game.RopeConnection;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One helper per process, reached through getInstance; the constructor is private so no other code
 * can make a second one.
 */
public class LevelsDatabase extends SQLiteOpenHelper {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static LevelsDatabase instance = null;
	private static final String DB_NAME = "levels.db";

	/**
	 * Local levels hold a name and a 0/1 beat flag, while the set and online tables hold only the
	 * ids of levels already beaten.
	 */
	private static final String LOCAL_LEVELS_TABLE = "levels";
	private static final String SET_LEVELS_TABLE = "set_levels";
	private static final String ONLINE_LEVELS_TABLE = "online_levels";

	/**
	 * Each object table stores one x,y position per row, tied to its level by levelId.
	 */
	private static final String PLATFORMS_TABLE = "platforms";
	private static final String LADDERS_TABLE = "ladders";
	private static final String ENEMIES_TABLE = "enemies";
	private static final String DIAMONDS_TABLE = "diamonds";
	private static final String STARS_TABLE = "stars";
	private static final String ROPES_TABLE = "ropes";
	private static final String BLOCKS_TABLE = "blocks";
	private static final String ROPE_CONNECTIONS_TABLE = "connections";
	private static final String MAPS_TABLE = "maps";
	private static final String STARTS_TABLE = "starts";
	
	private static final String ID_COLUMN = "id";
	private static final String NAME_COLUMN = "name";
	private static final String BEAT_COLUMN = "beat";
	private static final String LEVEL_ID_COLUMN = "levelId";
	private static final String X_COLUMN = "x";
	private static final String Y_COLUMN = "y";
	
	/**
	 * Ropes and blocks also store their index within the level, and rope connections refer to
	 * those indexes.
	 */
	private static final String ROPE_ID_COLUMN = "ropeid";
	private static final String BLOCK_ID_COLUMN = "blockid";
	
	private LevelsDatabase(Context context) {
		// Schema version 2; raising it makes SQLiteOpenHelper call onUpgrade on existing installs.
		super(context, DB_NAME, null, 2);
	}
	
	/**
	 * Builds the helper from the application context, so the shared instance does not hold the
	 * Context the caller passed in.
	 */
	public static LevelsDatabase getInstance(Context context) {
		if (instance == null)
			instance = new LevelsDatabase(context.getApplicationContext());

		return instance;
	}

	/**
	 * Every statement uses IF NOT EXISTS, so calling this again on a database that already has the
	 * tables leaves them and their rows unchanged.
	 */
	private void createTables(SQLiteDatabase db) {
		String createLevels = "CREATE TABLE IF NOT EXISTS " + LOCAL_LEVELS_TABLE;
		createLevels += " (" + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " + NAME_COLUMN + " varchar(32) NOT NULL, " + BEAT_COLUMN + " INTEGER NOT NULL)";
		
		db.execSQL(createLevels);
		
		String createSetLevels = "CREATE TABLE IF NOT EXISTS " + SET_LEVELS_TABLE;
		// Here id is the level number, not a generated key; a row's presence means that level is
		// beaten.
		createSetLevels += " (" + ID_COLUMN + " INTEGER PRIMARY KEY)";
		
		db.execSQL(createSetLevels);
		
		String createOnlineLevels = "CREATE TABLE IF NOT EXISTS " + ONLINE_LEVELS_TABLE;
		createOnlineLevels += " (" + ID_COLUMN + " INTEGER PRIMARY KEY)";
		
		db.execSQL(createOnlineLevels);
		
		String createPlatforms = "CREATE TABLE IF NOT EXISTS " + PLATFORMS_TABLE;
		createPlatforms += " (" + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " + LEVEL_ID_COLUMN + " INTEGER NOT NULL, ";
		createPlatforms += X_COLUMN + " INTEGER NOT NULL, " + Y_COLUMN + " INTEGER NOT NULL)";
		
		db.execSQL(createPlatforms);
		
		String createLadders = "CREATE TABLE IF NOT EXISTS " + LADDERS_TABLE;
		createLadders += " (" + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " + LEVEL_ID_COLUMN + " INTEGER NOT NULL, ";
		createLadders += X_COLUMN + " INTEGER NOT NULL, " + Y_COLUMN + " INTEGER NOT NULL)";
		
		db.execSQL(createLadders);
		
		String createEnemies = "CREATE TABLE IF NOT EXISTS " + ENEMIES_TABLE;
		createEnemies += " (" + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " + LEVEL_ID_COLUMN + " INTEGER NOT NULL, ";
		createEnemies += X_COLUMN + " INTEGER NOT NULL, " + Y_COLUMN + " INTEGER NOT NULL)";
		
		db.execSQL(createEnemies);

		String createDiamonds = "CREATE TABLE IF NOT EXISTS " + DIAMONDS_TABLE;
		createDiamonds += " (" + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " + LEVEL_ID_COLUMN + " INTEGER NOT NULL, ";
		createDiamonds += X_COLUMN + " INTEGER NOT NULL, " + Y_COLUMN + " INTEGER NOT NULL)";
		
		db.execSQL(createDiamonds);
		
		String createStars = "CREATE TABLE IF NOT EXISTS " + STARS_TABLE;
		createStars += " (" + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " + LEVEL_ID_COLUMN + " INTEGER NOT NULL, ";
		createStars += X_COLUMN + " INTEGER NOT NULL, " + Y_COLUMN + " INTEGER NOT NULL)";
		
		db.execSQL(createStars);
		
		// Ropes add a ropeid column that holds the rope's list index at save time.
		String createRopes = "CREATE TABLE IF NOT EXISTS " + ROPES_TABLE;
		createRopes += " (" + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " + LEVEL_ID_COLUMN + " INTEGER NOT NULL, ";
		createRopes += X_COLUMN + " INTEGER NOT NULL, " + Y_COLUMN + " INTEGER NOT NULL, ";
		createRopes += ROPE_ID_COLUMN + " INTEGER NOT NULL)";
		
		db.execSQL(createRopes);
		
		String createBlocks = "CREATE TABLE IF NOT EXISTS " + BLOCKS_TABLE;
		createBlocks += " (" + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " + LEVEL_ID_COLUMN + " INTEGER NOT NULL, ";
		createBlocks += X_COLUMN + " INTEGER NOT NULL, " + Y_COLUMN + " INTEGER NOT NULL, ";
		createBlocks += BLOCK_ID_COLUMN + " INTEGER NOT NULL)";
		
		db.execSQL(createBlocks);
		
		// Each row links a rope index to a block index within the same level.
		String createConnections = "CREATE TABLE IF NOT EXISTS " + ROPE_CONNECTIONS_TABLE;
		createConnections += " (" + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " + LEVEL_ID_COLUMN + " INTEGER NOT NULL, ";
		createConnections += ROPE_ID_COLUMN + " INTEGER NOT NULL, " + BLOCK_ID_COLUMN + " INTEGER NOT NULL)";
		
		db.execSQL(createConnections);
		
		// Holds one row per level with the map's x and y; getLevel treats a level with no row here
		// as unloadable.
		String createMaps = "CREATE TABLE IF NOT EXISTS " + MAPS_TABLE;
		createMaps += " (" + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " + LEVEL_ID_COLUMN + " INTEGER NOT NULL, ";
		createMaps += X_COLUMN + " INTEGER NOT NULL, " + Y_COLUMN + " INTEGER NOT NULL)";
		
		db.execSQL(createMaps);
		
		String createStarts = "CREATE TABLE IF NOT EXISTS " + STARTS_TABLE;
		createStarts += " (" + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " + LEVEL_ID_COLUMN + " INTEGER NOT NULL, ";
		createStarts += X_COLUMN + " INTEGER NOT NULL, " + Y_COLUMN + " INTEGER NOT NULL)";
		
		db.execSQL(createStarts);
	}

	/**
	 * Returns one LevelInfo per local level, newest first, each with its full data text. Each
	 * level costs a getLevelAsString call, which opens and closes the database again through
	 * getLevel.
	 */
	public ArrayList<LevelInfo> getLevelsInfo() {
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<LevelInfo> ids = new ArrayList<LevelInfo>();
		
		// AUTOINCREMENT ids only grow, so descending id order lists the most recently saved levels
		// first.
		Cursor cursor = db.rawQuery("SELECT " + ID_COLUMN + ", " + NAME_COLUMN + ", " + BEAT_COLUMN + " FROM " + LOCAL_LEVELS_TABLE + " ORDER BY " + ID_COLUMN + " DESC", null);
		
		// An empty table gives an empty list; the count check keeps the loop from reading an empty
		// cursor.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			
			do {
				int id = cursor.getInt(cursor.getColumnIndex(ID_COLUMN));
				String name = cursor.getString(cursor.getColumnIndex(NAME_COLUMN));
				int beat = cursor.getInt(cursor.getColumnIndex(BEAT_COLUMN));
				// getLevel closes the database once; the reference taken here is the one that it
				// gives back, so the cursor's database stays open through the loop.
				db.acquireReference();
				// getLevelAsString reads getLevel's result directly, so every listed level needs
				// its maps row.
				String data = getLevelAsString(id);
				LevelInfo level = new LevelInfo(LevelInfo.LOCAL_LEVEL, id, data, name, beat == 1, 0, beat, 1);
				
				ids.add(level);
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		db.close();
		
		return ids;
	}
	
	/**
	 * Expects id to exist, since it reads the first row without checking the count.
	 */
	String getLevelName(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		Cursor cursor = db.rawQuery("SELECT " + NAME_COLUMN + " FROM " + LOCAL_LEVELS_TABLE + " WHERE " + ID_COLUMN + " = ?", new String[] {Integer.toString(id)});
		
		cursor.moveToFirst();
		
		String name = cursor.getString(cursor.getColumnIndex(NAME_COLUMN));
		
		cursor.close();
		db.close();
		
		return name;
	}

    /**
     * Opens and closes the database around the lookup, for callers outside this class.
     */
    public int getLevelId(String levelName) {
        SQLiteDatabase db = this.getWritableDatabase();
        int level = getLevelId(db, levelName);

        db.close();
        return level;
    }

	/**
	 * Uses the caller's database and leaves it open, so saveLevel and renameLevel can keep working
	 * on the same handle.
	 */
	int getLevelId(SQLiteDatabase db, String levelName) {
		// A null name gets the same -1 as a name that is not found.
		if (levelName == null)
            return -1;
		// Cleaned as saveLevel stores it, so a name as typed finds its level.
		levelName = levelName.replaceAll("'", "").replaceAll("\"", "").replaceAll(":", "-");
		
        int level = -1;
        // The name is bound as a parameter; saveLevel and renameLevel refuse names already in use,
        // so at most one row should match.
        Cursor cursor = db.rawQuery("SELECT " + ID_COLUMN + " FROM " + LOCAL_LEVELS_TABLE + " WHERE " + NAME_COLUMN + " = ?", new String[] {levelName});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            level = cursor.getInt(cursor.getColumnIndex(ID_COLUMN));
        }

        cursor.close();

        return level;
    }

	/**
	 * True when the level has at least one diamond row.
	 */
	public boolean hasDiamond(int levelId) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		Cursor cursor = db.rawQuery("SELECT " + ID_COLUMN + " FROM " + DIAMONDS_TABLE + " WHERE " + LEVEL_ID_COLUMN + " = ?", new String[] {levelId + ""});
		
		if (cursor.getCount() > 0) {
			cursor.close();
			
			return true;
		}
		
		cursor.close();
		db.close();
		
		return false;
	}

	/**
	 * Reads the 0/1 beat flag; an unknown id gives false.
	 */
	public boolean isLocalBeaten(int levelId) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean beat = false;
		
		Cursor cursor = db.rawQuery("SELECT " + BEAT_COLUMN + " FROM " + LOCAL_LEVELS_TABLE + " WHERE " + ID_COLUMN + " = ?", new String[] {levelId + ""});
		
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			beat = cursor.getInt(cursor.getColumnIndex(BEAT_COLUMN)) == 1;
		}
		
		cursor.close();
		db.close();
		
		return beat;
	}

	/**
	 * Tests only whether the id has a row in the given table. The caller opens and closes db.
	 */
	private boolean isBeaten(SQLiteDatabase db, int levelId, String table) {
		Cursor cursor = db.rawQuery("SELECT " + ID_COLUMN + " FROM " + table + " WHERE " + ID_COLUMN + " = ?", new String[] {levelId + ""});
		
		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		
		cursor.close();
		return false;
	}
	
	public boolean isSetBeaten(int levelId) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean beaten = isBeaten(db, levelId, SET_LEVELS_TABLE);
		
		db.close();
		return beaten;
	}
	
	public boolean isOnlineBeaten(int levelId) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean beaten = isBeaten(db, levelId, ONLINE_LEVELS_TABLE);
		
		db.close();
		return beaten;
	}
	
	/**
	 * A plain UPDATE, so an id with no row changes nothing.
	 */
	public void setLocalBeaten(int levelId) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.execSQL("UPDATE " + LOCAL_LEVELS_TABLE + " SET " + BEAT_COLUMN + " = 1  WHERE " + ID_COLUMN + " = ?", new String[] {levelId + ""});
		
		db.close();
	}
	
	/**
	 * Checks for the row first so that marking a level beaten twice never inserts a second row
	 * with the same primary key.
	 */
	private void setBeaten(int levelId, String table) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		if (!isBeaten(db, levelId, table))
			db.execSQL("INSERT INTO " + table + " (" + ID_COLUMN + ") VALUES ('" + levelId + "')");
		
		db.close();
	}
	
	public void setSetBeaten(int levelId) {
		setBeaten(levelId, SET_LEVELS_TABLE);
	}
	
	public void setOnlineBeaten(int levelId) {
		setBeaten(levelId, ONLINE_LEVELS_TABLE);
	}
	
	/**
	 * Scans down from SetLevelsActivity.MAX_LEVEL and returns the first id found. With MAX_LEVEL
	 * 30 and levels 1, 2 and 5 beaten, it checks 30 down to 6 and returns 5. Gaps below do not
	 * count. It returns 0 when nothing is beaten.
	 */
	public int getHighestSetLevelBeaten() {
		SQLiteDatabase db = this.getWritableDatabase();
		
		for (int id = SetLevelsActivity.MAX_LEVEL; id > 0; --id) {
			if (isBeaten(db, id, SET_LEVELS_TABLE))
				return id;
		}
		
		db.close();
		return 0;
	}

	/**
	 * Rebuilds a level from its object tables and its map row. It returns null when the level has
	 * no map row.
	 */
	Level getLevel(int levelId) {
		SQLiteDatabase db = this.getWritableDatabase();

		ArrayList<Location> starts = getLocations(db, STARTS_TABLE, levelId);
		ArrayList<Location> platforms = getLocations(db, PLATFORMS_TABLE, levelId);
		ArrayList<Location> ladders = getLocations(db, LADDERS_TABLE, levelId);
		ArrayList<Location> enemies = getLocations(db, ENEMIES_TABLE, levelId);
		ArrayList<Location> diamonds = getLocations(db, DIAMONDS_TABLE, levelId);
		ArrayList<Location> stars = getLocations(db, STARS_TABLE, levelId);
		ArrayList<Location> ropes = getLocations(db, ROPES_TABLE, levelId);
		ArrayList<Location> blocks = getLocations(db, BLOCKS_TABLE, levelId);
		// Connections come back as stored, as pairs of rope and block indexes.
		ArrayList<RopeConnection> ropeConnections = getRopeConnections(db, levelId);
		
		// Two separate cursors read x and y from the same map row.
		Cursor cursorX = db.rawQuery("SELECT " + X_COLUMN + " FROM " + MAPS_TABLE + " WHERE " + LEVEL_ID_COLUMN + " = ?", new String[] {Integer.toString(levelId)});
		Cursor cursorY = db.rawQuery("SELECT " + Y_COLUMN + " FROM " + MAPS_TABLE + " WHERE " + LEVEL_ID_COLUMN + " = ?", new String[] {Integer.toString(levelId)});
		
		int mapX;
		int mapY;
		
		// On an empty cursor moveToFirst fails and getInt throws, which lands in the catch and
		// yields null.
		try {
			cursorX.moveToFirst();
			mapX = cursorX.getInt(cursorX.getColumnIndex(X_COLUMN));
			
			cursorY.moveToFirst();
			mapY = cursorY.getInt(cursorY.getColumnIndex(Y_COLUMN));
		} catch (Exception ex) {
			cursorX.close();
			cursorY.close();
			return null;
		}
		
		cursorX.close();
		cursorY.close();
		
		db.close();
		
		return new Level(starts, platforms, ladders, enemies, diamonds, stars, ropes, blocks, ropeConnections, mapX, mapY);
	}
	
	/**
	 * Ordering by row id returns positions in the order they were inserted. Ropes and blocks rely
	 * on this, because their list position then equals the ropeid or blockid that addLocationIds
	 * stored. A level with no rows in the table gets an empty list.
	 */
	private ArrayList<Location> getLocations(SQLiteDatabase db, String table, int levelId) {
		String[] query = {Integer.toString(levelId)};
		ArrayList<Location> result = new ArrayList<Location>();
		Cursor cursor = db.rawQuery("SELECT " + X_COLUMN + ", " + Y_COLUMN + " FROM " + table + " WHERE " + LEVEL_ID_COLUMN + " = ? ORDER BY " + ID_COLUMN, query);
		
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			result.add(new Location(cursor.getInt(cursor.getColumnIndex(X_COLUMN)), cursor.getInt(cursor.getColumnIndex(Y_COLUMN))));
			
			while (cursor.moveToNext()) {
				result.add(new Location(cursor.getInt(cursor.getColumnIndex(X_COLUMN)), cursor.getInt(cursor.getColumnIndex(Y_COLUMN))));
			}
		}
		
		cursor.close();
		
		return result;
	}
	
	/**
	 * Builds RopeConnection objects from the stored rope and block indexes; an empty result is an
	 * empty list.
	 */
	private ArrayList<RopeConnection> getRopeConnections(SQLiteDatabase db, int levelId) {
		String[] query = {Integer.toString(levelId)};
		ArrayList<RopeConnection> result = new ArrayList<RopeConnection>();
		Cursor cursor = db.rawQuery("SELECT " + ROPE_ID_COLUMN + ", " + BLOCK_ID_COLUMN + " FROM " + ROPE_CONNECTIONS_TABLE + " WHERE " + LEVEL_ID_COLUMN + " = ?", query);
		
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			result.add(new RopeConnection(cursor.getInt(cursor.getColumnIndex(ROPE_ID_COLUMN)), cursor.getInt(cursor.getColumnIndex(BLOCK_ID_COLUMN))));

			while (cursor.moveToNext()) {
				result.add(new RopeConnection(cursor.getInt(cursor.getColumnIndex(ROPE_ID_COLUMN)), cursor.getInt(cursor.getColumnIndex(BLOCK_ID_COLUMN))));
			}
		}
		
		cursor.close();
		
		return result;
	}

	/**
	 * Saves a level under a cleaned name and returns false if that name is taken or a write fails.
	 * The name "Bob's: Cave" is stored as "Bobs- Cave". The name row goes in first with beat 0.
	 * Then its generated id is read back by name, because execSQL returns nothing.
	 */
	public boolean saveLevel(Level levelData, String levelName) {
		SQLiteDatabase db = this.getWritableDatabase();

		levelName = levelName.replaceAll("'", "").replaceAll("\"", "").replaceAll(":", "-");
		
		int levelId = getLevelId(db, levelName);

		// A name already in use means nothing is written.
		if (levelId != -1)
			return false;
		
		try {
            // Insert the level name into the database.
			db.execSQL("INSERT INTO " + LOCAL_LEVELS_TABLE + " (" + NAME_COLUMN + ", " + BEAT_COLUMN + ") VALUES ('" + levelName + "', 0)");

			// Cleaning an already cleaned name changes nothing, so this finds the row just
			// inserted.
			levelId = getLevelId(db, levelName);
			
			addLocations(db, STARTS_TABLE, levelId, levelData.getStartLocations());
			addLocations(db, PLATFORMS_TABLE, levelId, levelData.getPlatformLocations());
			addLocations(db, LADDERS_TABLE, levelId, levelData.getLadderLocations());
			addLocations(db, ENEMIES_TABLE, levelId, levelData.getEnemyLocations());
			addLocations(db, DIAMONDS_TABLE, levelId, levelData.getDiamondLocations());
			addLocations(db, STARS_TABLE, levelId, levelData.getGroundStarLocations());
			
			// Ropes and blocks are saved with their list indexes so the connections saved next can
			// refer to them.
			addLocationIds(db, ROPES_TABLE, ROPE_ID_COLUMN, levelId, levelData.getRopeLocations());
			addLocationIds(db, BLOCKS_TABLE, BLOCK_ID_COLUMN, levelId, levelData.getBlockLocations());
			addRopeConnections(db, levelId, levelData.getRopeConnections());
			
			// The map row is written last. A save that fails earlier leaves a level that getLevel
			// will not load, and the catch removes it anyway.
			db.execSQL("INSERT INTO " + MAPS_TABLE + " (" + LEVEL_ID_COLUMN + ", " + X_COLUMN + ", " + Y_COLUMN + ") VALUES (" + levelId + ", '" + levelData.getMapX() + "' , '" + levelData.getMapY() + "')");
			db.close();
			
			return true;
		} catch (Exception ex) {
			// Removes whatever rows were written for the new level before the failure, and
			// reports that nothing was saved.
			if (levelId != -1)
				deleteLevel(levelId);
			return false;
		}
	}
	
	/**
	 * Cleans the new name the same way saveLevel does, so renaming level 4 to "A:B" stores "A-B".
	 * It returns true if the cleaned name already belongs to this level and changes nothing. It
	 * returns false if the name belongs to another level, and otherwise updates the row.
	 */
	public boolean renameLevel(int levelId, String newName) {
		SQLiteDatabase db = this.getWritableDatabase();

        // Replace characters that might mess up queries.
        newName = newName.replaceAll("'", "").replaceAll("\"", "").replaceAll(":", "-");
		int existingId = getLevelId(db, newName);

		if (existingId == levelId)
			return true;
		else if (existingId != -1)
			return false;
		
		db.execSQL("UPDATE " + LOCAL_LEVELS_TABLE + " SET " + NAME_COLUMN + " = '" + newName + "' WHERE " + ID_COLUMN + " = " + levelId);
		return true;
	}

	/**
	 * Writes one INSERT per location in list order; an empty list writes nothing.
	 */
	private void addLocations(SQLiteDatabase db, String table, int levelId, ArrayList<Location> locations) {
		for (int i = 0; i < locations.size(); ++i) {
			db.execSQL("INSERT INTO " + table + " (" + LEVEL_ID_COLUMN + ", " + X_COLUMN + ", " + Y_COLUMN + ") VALUES (" + levelId + ", '" + locations.get(i).getX() + "' , '" + locations.get(i).getY() + "')");
		}
	}
	
	/**
	 * Stores each position's loop index as its id, so three blocks get blockid 0, 1 and 2 in list
	 * order.
	 */
	private void addLocationIds(SQLiteDatabase db, String table, String idColumn, int levelId, ArrayList<Location> locations) {
		for (int i = 0; i < locations.size(); ++i) {
			db.execSQL("INSERT INTO " + table + " (" + LEVEL_ID_COLUMN + ", " + X_COLUMN + ", " + Y_COLUMN + ", " + idColumn + ") VALUES (" + levelId + ", '" + locations.get(i).getX() + "' , '" + locations.get(i).getY() + "' , '" + i + "')");
		}
	}
	
	/**
	 * Writes the connections as given; their ropeId and blockId are meant to match the indexes
	 * stored by addLocationIds.
	 */
	private void addRopeConnections(SQLiteDatabase db, int levelId, ArrayList<RopeConnection> connections) {
		for (int i = 0; i < connections.size(); ++i) {
			db.execSQL("INSERT INTO " + ROPE_CONNECTIONS_TABLE + " (" + LEVEL_ID_COLUMN + ", " + ROPE_ID_COLUMN + ", " + BLOCK_ID_COLUMN + ") VALUES (" + levelId + ", '" + connections.get(i).ropeId + "' , '" + connections.get(i).blockId + "')");
		}
	}
	
	/**
	 * Returns the pairs "name" and "data" for the level; each value comes from its own database
	 * open and close.
	 */
	public ArrayList<NameValuePair> getLevelAsNameValuePairs(int levelId) {
		ArrayList<NameValuePair> result = new ArrayList<NameValuePair>();
		
		result.add(new BasicNameValuePair("name", getLevelName(levelId)));
		result.add(new BasicNameValuePair("data", getLevelAsString(levelId)));
		
		return result;
	}
	
	/**
	 * Builds the text by concatenation, with keys in a fixed order and the map as a one-element
	 * array. Only positions and the map appear. One platform at (2,3), no other objects and map
	 * (0,1) give {"platforms": [{"x":2, "y":3}],"ladders": [], … ,"maps": [{"x":0, "y":1}]}. It
	 * needs getLevel to return a level.
	 */
	private String getLevelAsString(int levelId) {
		Level levelData = getLevel(levelId);
		ArrayList<Location> locations = levelData.getPlatformLocations();
		String data = "{\"platforms\": [";

		for (int i = 0; i < locations.size(); ++i) {
			// A comma goes before every element except the first, so no array ends with a trailing
			// comma.
			if (i != 0)
				data += ",";

			data += "{\"x\":" + locations.get(i).getX() + ", \"y\":" + locations.get(i).getY() + "}";
		}

		data += "],";
		data += "\"ladders\": [";
		
		locations = levelData.getLadderLocations();
		for (int i = 0; i < locations.size(); ++i) {
			if (i != 0)
				data += ",";

			data += "{\"x\":" + locations.get(i).getX() + ", \"y\":" + locations.get(i).getY() + "}";
		}
		
		data += "],";
		data += "\"enemies\": [";

		locations = levelData.getEnemyLocations();
		for (int i = 0; i < locations.size(); ++i) {
			if (i != 0)
				data += ",";

			data += "{\"x\":" + locations.get(i).getX() + ", \"y\":" + locations.get(i).getY() + "}";
		}
		
		data += "],";
		data += "\"stars\": [";
		  
		locations = levelData.getGroundStarLocations();
		for (int i = 0; i < locations.size(); ++i) {
			if (i != 0)
				data += ",";

			data += "{\"x\":" + locations.get(i).getX() + ", \"y\":" + locations.get(i).getY() + "}";
		}
		
		data += "],";
		data += "\"diamonds\": [";
		 
		locations = levelData.getDiamondLocations();
		for (int i = 0; i < locations.size(); ++i) {
			if (i != 0)
				data += ",";

			data += "{\"x\":" + locations.get(i).getX() + ", \"y\":" + locations.get(i).getY() + "}";
		}
		
		data += "],";
		data += "\"ropes\": [";
		 
		locations = levelData.getRopeLocations();
		for (int i = 0; i < locations.size(); ++i) {
			if (i != 0)
				data += ",";

			data += "{\"x\":" + locations.get(i).getX() + ", \"y\":" + locations.get(i).getY() + "}";
		}
		
		data += "],";
		data += "\"blocks\": [";
		 
		locations = levelData.getBlockLocations();
		for (int i = 0; i < locations.size(); ++i) {
			if (i != 0)
				data += ",";

			data += "{\"x\":" + locations.get(i).getX() + ", \"y\":" + locations.get(i).getY() + "}";
		}
		
		data += "],";
		data += "\"starts\": [";
		 
		locations = levelData.getStartLocations();
		for (int i = 0; i < locations.size(); ++i) {
			if (i != 0)
				data += ",";

			data += "{\"x\":" + locations.get(i).getX() + ", \"y\":" + locations.get(i).getY() + "}";
		}
		
		data += "],";
		data += "\"maps\": [";
		 
		data += "{\"x\":" + levelData.getMapX() + ", \"y\":" + levelData.getMapY() + "}";
		
		data += "]}";
		
		return data;
	}
	
	/**
	 * Removes the level's name row and every object, connection, map and start row with that
	 * levelId. The set and online tables keep their rows. An unknown id deletes nothing.
	 */
	public void deleteLevel(int id) {
		SQLiteDatabase db = this.getWritableDatabase();

		db.execSQL("DELETE FROM " + LOCAL_LEVELS_TABLE + " WHERE " + ID_COLUMN + " = " + id);
		db.execSQL("DELETE FROM " + PLATFORMS_TABLE + " WHERE " + LEVEL_ID_COLUMN + " = " + id);
		db.execSQL("DELETE FROM " + LADDERS_TABLE + " WHERE " + LEVEL_ID_COLUMN + " = " + id);
		db.execSQL("DELETE FROM " + ENEMIES_TABLE + " WHERE " + LEVEL_ID_COLUMN + " = " + id);
		db.execSQL("DELETE FROM " + DIAMONDS_TABLE + " WHERE " + LEVEL_ID_COLUMN + " = " + id);
		db.execSQL("DELETE FROM " + STARS_TABLE + " WHERE " + LEVEL_ID_COLUMN + " = " + id);
		db.execSQL("DELETE FROM " + ROPES_TABLE + " WHERE " + LEVEL_ID_COLUMN + " = " + id);
		db.execSQL("DELETE FROM " + BLOCKS_TABLE + " WHERE " + LEVEL_ID_COLUMN + " = " + id);
		db.execSQL("DELETE FROM " + ROPE_CONNECTIONS_TABLE + " WHERE " + LEVEL_ID_COLUMN + " = " + id);
		db.execSQL("DELETE FROM " + MAPS_TABLE + " WHERE " + LEVEL_ID_COLUMN + " = " + id);
		db.execSQL("DELETE FROM " + STARTS_TABLE + " WHERE " + LEVEL_ID_COLUMN + " = " + id);
		
		db.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		createTables(db);
	}

	/**
	 * Update the beaten-ness of the online levels
	 * @param levels the levels to check for beaten-ness
	 */
	public void updateOnlineBeaten(ArrayList<LevelInfo> levels) {
		SQLiteDatabase db = this.getWritableDatabase();

		// Iterate through the levels, marking those already beaten
		for (LevelInfo level : levels) {
			// One presence query per level. Levels found get setBeaten; others are left as they
			// were, so this never clears a flag.
			if (isBeaten(db, level.getId(), ONLINE_LEVELS_TABLE)) {
				level.setBeaten();
			}
		}
	}
}
