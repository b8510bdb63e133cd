/*
 * Describes one row of a level list: its position index, id, raw level data, display name, beaten
 * flag, rating, and win and download counts. The index also acts as a marker, where LOCAL_LEVEL
 * means a level stored on the device and ERROR means a placeholder; isLocal and isError test for
 * these. Rating and difficulty are returned as display strings.
 */
package davis.levels;

public class LevelInfo
{
   public static final int LOCAL_LEVEL = -1;
   public static final int ERROR = -2;
   private final int index;
   private final int id;
   private final String data;
   private String name;
   private boolean beaten;
   private int rating;
   private final int wins;
   private final int downloads;
   
   public LevelInfo(int index, int id, String data, String name,
      boolean beaten, int rating, int wins, int downloads)
   {
      this.index = index;
      this.id = id;
      this.data = data;
      this.name = name;
      this.beaten = beaten;
      this.rating = rating;
      this.wins = wins;
      this.downloads = downloads;
   }
   
   public int getIndex()
   {
      return index;
   }
   
   public int getId()
   {
      return id;
   }
   
   public String getData()
   {
      return data;
   }
   
   public String getName()
   {
      return name;
   }
   
   public void setName(String name)
   {
      this.name = name;
   }
   
   public boolean isBeaten()
   {
      return beaten;
   }
   
   public void setBeaten()
   {
      beaten = true;
   }
   
   /**
    * For example, a rating of 5 is returned as "5".
    */
   public String getRating()
   {
      return "" + rating;
   }
   
   /**
    * The value is added to the current rating and may be negative.
    */
   public void addRating(int value)
   {
      rating += value;
   }
   
   /**
    * For example, 3 wins and 10 downloads give "3/10".
    */
   public String getDifficulty()
   {
      return wins + "/" + downloads;
   }
   
   public boolean isLocal()
   {
      return index == LOCAL_LEVEL;
   }
   
   public boolean isError()
   {
      return index == ERROR;
   }
}
