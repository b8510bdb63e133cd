/*
 * Holds the layout of one level as per-kind lists of coordinates, plus the map size and an
 * optional view center. It is filled either from lists passed in directly, or by parsing a JSON
 * string whose arrays "starts", "platforms", "ladders", "enemies", "diamonds", "stars", "ropes",
 * "blocks" and "maps", and optional "centers", hold objects with integer x and y. Getters either
 * return the lists themselves or wrap each location in a new GameObject with a per-kind image id.
 * Only the JSON constructor stores a Context; the list constructor leaves it null, so the object
 * getters then pass null.
 */
package davis.levels;

import android.content.Context;

import davis.game.Location;
import davis.game.RopeConnection;
import davis.ninjatactics.Img;
import davis.objects.GameObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Level
{
   public static final int SET = 0;
   public static final int TUTORIAL = 1;
   public static final int LOCAL = 2;
   public static final int ONLINE = 3;
   private final ArrayList<Location> startLocations;
   private final ArrayList<Location> platformLocations;
   private final ArrayList<Location> ladderLocations;
   private final ArrayList<Location> enemyLocations;
   private final ArrayList<Location> diamondLocations;
   private final ArrayList<Location> groundStarLocations;
   private final ArrayList<Location> ropeLocations;
   private final ArrayList<Location> blockLocations;
   private final ArrayList<RopeConnection> ropeConnections;
   private Context context;
   private int mapX;
   private int mapY;
   private int centerX;
   private int centerY;
   
   /**
    * Lists are stored as given, not copied. The center is left at 0, so getCenterX and getCenterY
    * use their fallbacks.
    */
   public Level(ArrayList<Location> startLocations,
      ArrayList<Location> platformLocations,
      ArrayList<Location> ladderLocations,
      ArrayList<Location> enemyLocations,
      ArrayList<Location> diamondLocations,
      ArrayList<Location> groundStarLocations,
      ArrayList<Location> ropeLocations,
      ArrayList<Location> blockLocations,
      ArrayList<RopeConnection> ropeConnections, int mapX, int mapY)
   {
      this.startLocations = startLocations;
      this.platformLocations = platformLocations;
      this.ladderLocations = ladderLocations;
      this.enemyLocations = enemyLocations;
      this.diamondLocations = diamondLocations;
      this.groundStarLocations = groundStarLocations;
      this.ropeLocations = ropeLocations;
      this.blockLocations = blockLocations;
      this.ropeConnections = ropeConnections;
      this.mapX = mapX;
      this.mapY = mapY;
      this.centerX = 0;
      this.centerY = 0;
   }
   
   /**
    * A missing required array, a missing x or y key, or a non-integer coordinate makes org.json
    * throw JSONException and aborts construction.
    */
   public Level(String level, Context context) throws JSONException
   {
      this.context = context;
      startLocations = new ArrayList<Location>();
      platformLocations = new ArrayList<Location>();
      ladderLocations = new ArrayList<Location>();
      enemyLocations = new ArrayList<Location>();
      diamondLocations = new ArrayList<Location>();
      groundStarLocations = new ArrayList<Location>();
      ropeLocations = new ArrayList<Location>();
      blockLocations = new ArrayList<Location>();
      ropeConnections = new ArrayList<RopeConnection>();
      JSONObject jObject = new JSONObject(level);
      
      JSONArray jStarts = jObject.getJSONArray("starts");
      for (int j = 0; j < jStarts.length(); j++)
      {
         JSONObject jCoordinate = jStarts.getJSONObject(j);
         startLocations.add(new Location(jCoordinate.getInt("x"), 
            jCoordinate.getInt("y")));
      }
      
      JSONArray jPlatforms = jObject.getJSONArray("platforms");
      for (int j = 0; j < jPlatforms.length(); j++)
      {
         JSONObject jCoordinate = jPlatforms.getJSONObject(j);
         platformLocations.add(new Location(jCoordinate.getInt("x"), 
            jCoordinate.getInt("y")));
      }
      
      JSONArray jLadders = jObject.getJSONArray("ladders");
      for (int j = 0; j < jLadders.length(); j++)
      {
         JSONObject jCoordinate = jLadders.getJSONObject(j);
         ladderLocations.add(new Location(jCoordinate.getInt("x"), 
            jCoordinate.getInt("y")));
      }
      
      JSONArray jEnemy = jObject.getJSONArray("enemies");
      for (int j = 0; j < jEnemy.length(); j++)
      {
         JSONObject jCoordinate = jEnemy.getJSONObject(j);
         enemyLocations.add(new Location(jCoordinate.getInt("x"), 
            jCoordinate.getInt("y")));
      }
      
      JSONArray jDiamonds = jObject.getJSONArray("diamonds");
      for (int j = 0; j < jDiamonds.length(); j++)
      {
         JSONObject jCoordinate = jDiamonds.getJSONObject(j);
         diamondLocations.add(new Location(jCoordinate.getInt("x"), 
            jCoordinate.getInt("y")));
      }
      
      JSONArray jStars = jObject.getJSONArray("stars");
      for (int j = 0; j < jStars.length(); j++)
      {
         JSONObject jCoordinate = jStars.getJSONObject(j);
         groundStarLocations.add(new Location(jCoordinate.getInt("x"), 
            jCoordinate.getInt("y")));
      }
      
      // Ropes and blocks are paired by position, and the loop stops at the shorter array, so extra
      // entries are dropped. For example, 3 ropes and 2 blocks give two pairs with connections
      // (0,0) and (1,1).
      JSONArray jRopes = jObject.getJSONArray("ropes");
      JSONArray jBlocks = jObject.getJSONArray("blocks");
      for (int j = 0; (j < jRopes.length()) && (j < jBlocks.length()); j++)
      {
         JSONObject jCoordinate = jRopes.getJSONObject(j);
         ropeLocations.add(new Location(jCoordinate.getInt("x"), 
            jCoordinate.getInt("y")));
         jCoordinate = jBlocks.getJSONObject(j);
         blockLocations.add(new Location(jCoordinate.getInt("x"), 
            jCoordinate.getInt("y")));
         ropeConnections.add(new RopeConnection(j, j));
      }
      
      // Only the first map entry is read. An empty "maps" array throws JSONException.
      JSONArray jMaps = jObject.getJSONArray("maps");
      JSONObject jCoordinate = jMaps.getJSONObject(0);
      mapX = jCoordinate.getInt("x");
      mapY = jCoordinate.getInt("y");
      
      // Zero means the center is unset, so a center stored at exactly 0 is treated the same as no
      // center.
      centerX = 0;
      centerY = 0;
      // The "centers" array is optional; when it is absent or empty, the center stays at 0.
      if(jObject.has("centers"))
      {
         JSONArray jCenters = jObject.getJSONArray("centers");
         if((jCenters.length() > 0))
         {
            jCoordinate = jCenters.getJSONObject(0);
            centerX = jCoordinate.getInt("x");
            centerY = jCoordinate.getInt("y");
         }
      }
   }
   
   public ArrayList<GameObject> getStarts()
   {
      ArrayList<GameObject> starts = new ArrayList<GameObject>();
      for(Location l : startLocations)
         starts.add(new GameObject(Img.START_LABEL_ID, l.getX(),
            l.getY(), context));
      return starts;
   }
   
   public ArrayList<GameObject> getPlatforms()
   {
      ArrayList<GameObject> platforms = new ArrayList<GameObject>();
      for(Location l : platformLocations)
         platforms.add(new GameObject(Img.PLATFORM_ID,
            l.getX(), l.getY(), context));
      return platforms;
   }
   
   public ArrayList<GameObject> getLadders()
   {
      ArrayList<GameObject> ladders = new ArrayList<GameObject>();
      for(Location l : ladderLocations)
         ladders.add(new GameObject(Img.LADDER_ID, l.getX(),
            l.getY(), context));
      return ladders;
   }

   /**
    * These are plain GameObjects with the PIRATE_ID image, whereas SetUp.getEnemy builds Enemy
    * instances.
    */
   public ArrayList<GameObject> getEnemyObjects()
   {
      ArrayList<GameObject> enemies = new ArrayList<GameObject>();
      for(Location l : enemyLocations)
         enemies.add(new GameObject(Img.PIRATE_ID, l.getX(),
            l.getY(), context));
      return enemies;
   }
   
   public ArrayList<GameObject> getDiamondObjects()
   {
      ArrayList<GameObject> diamonds = new ArrayList<GameObject>();
      for (Location l : diamondLocations)
         diamonds.add(new GameObject(Img.DIAMOND_ID, l.getX(),
            l.getY(), context));
      return diamonds;
   }
   
   public ArrayList<GameObject> getGroundStarObjects()
   {
      ArrayList<GameObject> stars = new ArrayList<GameObject>();
      for (Location l : groundStarLocations)
         stars.add(new GameObject(Img.GROUND_STAR_ID, l.getX(),
            l.getY(), context));
      return stars;
   }
   
   /**
    * Rope and block objects made here are separate and are not linked to each other, unlike the
    * RopeBlock pairs built in SetUp.
    */
   public ArrayList<GameObject> getRopeObjects()
   {
      ArrayList<GameObject> ropes = new ArrayList<GameObject>();
      for (Location l : ropeLocations)
         ropes.add(new GameObject(Img.ROPE_ID, l.getX(),
            l.getY(), context));
      return ropes;
   }
   
   public ArrayList<GameObject> getBlockObjects()
   {
      ArrayList<GameObject> blocks = new ArrayList<GameObject>();
      for (Location l : blockLocations)
         blocks.add(new GameObject(Img.BLOCK_ID, l.getX(),
            l.getY(), context));
      return blocks;
   }
   
   public int getMapX()
   {
      return mapX;
   }
   
   public int getMapY()
   {
      return mapY;
   }
   
   /**
    * The center is resolved in this order: a nonzero stored center, then the first start's x, then
    * half the map width. For example, with no center, no starts and a mapX of 801, the result is
    * 400 by integer division.
    */
   public int getCenterX()
   {
      if (centerX != 0)
         return centerX;
      if(!startLocations.isEmpty())
         return startLocations.get(0).getX();
      return mapX / 2;
   }
   
   /**
    * Uses the same fallback order as getCenterX, applied to the y values and mapY.
    */
   public int getCenterY()
   {
      if (centerY != 0)
         return centerY;
      if(!startLocations.isEmpty())
         return startLocations.get(0).getY();
      return mapY / 2;
   }
   
   /**
    * Returns the live list, so changes made by callers alter this level. The same holds for every
    * location getter below.
    */
   public ArrayList<Location> getStartLocations()
   {
      return startLocations;
   }
   
   public ArrayList<Location> getPlatformLocations()
   {
      return platformLocations;
   }
   
   public ArrayList<Location> getLadderLocations()
   {
      return ladderLocations;
   }
   
   public ArrayList<Location> getEnemyLocations()
   {
      return enemyLocations;
   }
   
   public ArrayList<Location> getDiamondLocations()
   {
      return diamondLocations;
   }
   
   public ArrayList<Location> getGroundStarLocations()
   {
      return groundStarLocations;
   }
   
   public ArrayList<Location> getRopeLocations()
   {
      return ropeLocations;
   }

   public ArrayList<Location> getBlockLocations()
   {
      return blockLocations;
   }
   
   public ArrayList<RopeConnection> getRopeConnections()
   {
      return ropeConnections;
   }
}
