/*
 * Turns a JSON level description into ready-to-use game objects. The constructor parses the string
 * into a Level, and each getter reads one of that Level's location lists and wraps each entry in a
 * newly created object that shares the stored Context. Because every call builds new objects,
 * calling a getter twice yields two independent lists. Ropes and blocks are paired through the
 * level's connection list, and the map size and view center are passed through from the Level
 * unchanged.
 */
package davis.game;

import android.content.Context;

import davis.levels.Level;
import davis.ninjatactics.Img;
import davis.objects.Block;
import davis.objects.Diamond;
import davis.objects.Enemy;
import davis.objects.GameObject;
import davis.objects.GroundStar;
import davis.objects.Rope;
import davis.objects.RopeBlock;

import java.util.ArrayList;

import org.json.JSONException;

class SetUp
{
   private Level level;
   private final Context context;
   
   /**
    * Throws JSONException when the string is not valid JSON, or when it lacks one of the arrays or
    * coordinate keys that Level's parsing constructor requires.
    */
   public SetUp(Context context, String level) throws JSONException
   {
      this.context = context;
      this.level = new Level(level, context);
   }
   
   /**
    * Start positions become plain GameObjects drawn with the start label image; they carry no
    * behaviour of their own.
    */
   public ArrayList<GameObject> getStarts()
   {
      ArrayList<Location> locations = level.getStartLocations();
      ArrayList<GameObject> starts = new ArrayList<GameObject>();
      for(Location l : locations)
         starts.add(new GameObject(Img.START_LABEL_ID, l.getX(),
            l.getY(), context));
      return starts;
   }
   
   public ArrayList<GameObject> getPlatforms()
   {
      ArrayList<Location> locations = level.getPlatformLocations();
      ArrayList<GameObject> platforms = new ArrayList<GameObject>();
      for(Location l : locations)
         platforms.add(new GameObject(Img.PLATFORM_ID,
            l.getX(), l.getY(), context));
      return platforms;
   }
   
   public ArrayList<GameObject> getLadders()
   {
      ArrayList<Location> locations = level.getLadderLocations();
      ArrayList<GameObject> ladders = new ArrayList<GameObject>();
      for(Location l : locations)
         ladders.add(new GameObject(Img.LADDER_ID, l.getX(),
            l.getY(), context));
      return ladders;
   }

   /**
    * Unlike starts, platforms and ladders, enemies are built as Enemy instances rather than
    * generic GameObjects.
    */
   public ArrayList<Enemy> getEnemy()
   {
      ArrayList<Location> locations = level.getEnemyLocations();
      ArrayList<Enemy> enemies = new ArrayList<Enemy>();
      for(Location l : locations)
         enemies.add(new Enemy(l.getX(), l.getY(), context));
      return enemies;
   }
   
   public ArrayList<Diamond> getDiamonds()
   {
      ArrayList<Location> locations = level.getDiamondLocations();
      ArrayList<Diamond> diamonds = new ArrayList<Diamond>();
      for (Location l : locations)
         diamonds.add(new Diamond(l.getX(), l.getY(), context));
      return diamonds;
   }
   
   public ArrayList<GroundStar> getGroundStars()
   {
      ArrayList<Location> locations = level.getGroundStarLocations();
      ArrayList<GroundStar> stars = new ArrayList<GroundStar>();
      for (Location l : locations)
         stars.add(new GroundStar(l.getX(), l.getY(), context));
      return stars;
   }
   
   public ArrayList<RopeBlock> getRopeBlocks()
   {
      ArrayList<Location> ropeLocations = level.getRopeLocations();
      ArrayList<Location> blockLocations = level.getBlockLocations();
      ArrayList<RopeConnection> connections = level.getRopeConnections();
      
      ArrayList<RopeBlock> ropeBlocks = new ArrayList<RopeBlock>();
      // Pairs are built only when the rope, block and connection lists all have the same length.
      // On a mismatch the result is an empty list, not a partial one. Level's JSON parsing fills
      // all three lists in one loop, so their lengths agree for parsed levels.
      if ((ropeLocations.size() == connections.size()) &&
         (blockLocations.size() == connections.size()))
      {
         for (RopeConnection c : connections)
         {
            // Each connection's indexes select entries from the block and rope lists, and for
            // parsed levels both indexes of connection j equal j. The block is created first
            // because the Rope constructor takes a reference to it.
            Block block = new Block(blockLocations.get(c.blockId).getX(),
               blockLocations.get(c.blockId).getY(), context);
            Rope rope = new Rope(ropeLocations.get(c.ropeId).getX(),
               ropeLocations.get(c.ropeId).getY(), block, context);
            ropeBlocks.add(new RopeBlock(rope, block));
         }
      }
      return ropeBlocks;
   }
   
   public int getMapX()
   {
      return level.getMapX();
   }
   
   public int getMapY()
   {
      return level.getMapY();
   }
   
   /**
    * The center values come from Level, which falls back to the first start, or to the middle of
    * the map, when no center is set.
    */
   public int getCenterX()
   {
      return level.getCenterX();
   }
   
   public int getCenterY()
   {
      return level.getCenterY();
   }
}
