/*
 * Feeds LevelInfo entries to a list view. The list given to the constructor comes first, and later
 * entries are appended through add. While lastMessage is non-empty, one extra row past the last
 * entry shows that message. The selected row is highlighted, beaten levels are coloured, and local
 * levels show dashes in place of rating and difficulty. numberOfLocalLevels counts the
 * constructor's entries so that onlineSize can report how many were appended, and localRemove
 * keeps that count in step.
 */
package davis.levels;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import davis.ninjatactics.Constants;
import davis.ninjatactics.R;

import java.util.ArrayList;

class LevelInfoAdapter extends BaseAdapter
{
   /**
    * The inflater is static and is replaced each time an adapter is constructed.
    */
   private static LayoutInflater inflater = null;
   private String lastMessage;
   /**
    * This is the caller's list, not a copy; add and localRemove change it in place.
    */
   private ArrayList<LevelInfo> levelsInfo;
   private int selectedIndex;
   private int numberOfLocalLevels;
   
   public LevelInfoAdapter(Context context, ArrayList<LevelInfo> levelsInfo,
      int sort)
   {
      inflater = (LayoutInflater)context.getSystemService(
         Context.LAYOUT_INFLATER_SERVICE);
      this.levelsInfo = levelsInfo;
      // Every entry in the initial list is counted as local, whatever its index marker.
      numberOfLocalLevels = levelsInfo.size();
      // The local sort loads no online pages, so it starts with an empty message and no trailing
      // row.
      if(sort == LevelsActivity.LOCAL)
         lastMessage = "";
      else
         lastMessage = context.getString(R.string.loading);
      selectedIndex = 0;
   }
   
   public void add(LevelInfo levelInfo)
   {
      levelsInfo.add(levelInfo);
   }
   
   public void setLastMessage(String lastMessage)
   {
      this.lastMessage = lastMessage;
   }
   
   @Override
   public LevelInfo getItem(int index)
   {
      // Indexes past the end, such as the trailing message row, return an ERROR placeholder
      // instead of throwing.
      if(index >= levelsInfo.size())
         return new LevelInfo(LevelInfo.ERROR, 0, "", "", false, 0, 0, 0);
      return levelsInfo.get(index);
   }
   
   public void setSelectedIndex(int selectedIndex)
   {
      this.selectedIndex = selectedIndex;
      // Redraws the list so that the highlight moves to the new row.
      notifyDataSetChanged();
   }
   
   @Override
   public long getItemId(int index)
   {
      return index;
   }
   
   @Override
   public View getView(int index, View view, ViewGroup viewGroup)
   {
      View itemView = view;
      // A recycled view still has the previous row's colours and text, so every branch below sets
      // all of them again.
      if(itemView == null)
         itemView = inflater.inflate(R.layout.levelinfo, null);
      if(index == selectedIndex)
         itemView.setBackgroundColor(Constants.ORANGE_COLOR);
      else
         itemView.setBackgroundColor(Color.TRANSPARENT);
      TextView name = itemView.findViewById(R.id.name);
      TextView rating = itemView.findViewById(R.id.rating);
      TextView difficulty = itemView.findViewById(R.id.difficulty);
      // An index equal to the list size is the trailing message row, which exists only when
      // getCount adds it.
      if (index == levelsInfo.size())
      {
         name.setText(lastMessage);
         rating.setText("");
         difficulty.setText("");
         name.setTextColor(Color.BLACK);
         rating.setTextColor(Color.BLACK);
         difficulty.setTextColor(Color.BLACK);
      }
      else
      {
         name.setText(levelsInfo.get(index).getName());
         if(levelsInfo.get(index).isLocal())
         {
            rating.setText("-");
            difficulty.setText("-/-");
         }
         else
         {
            rating.setText(levelsInfo.get(index).getRating());
            difficulty.setText(levelsInfo.get(index).getDifficulty());
         }
         if(levelsInfo.get(index).isBeaten())
         {
            name.setTextColor(Constants.WIN_COLOR);
            rating.setTextColor(Constants.WIN_COLOR);
            difficulty.setTextColor(Constants.WIN_COLOR);
         }
         else
         {
            name.setTextColor(Color.BLACK);
            rating.setTextColor(Color.BLACK);
            difficulty.setTextColor(Color.BLACK);
         }
      }
      return itemView;
   }
   
   public int onlineSize()
   {
      // For example, 3 local entries in a list of 10 give 7.
      return (levelsInfo.size() - numberOfLocalLevels);
   }
   
   public boolean isLocal(int index)
   {
      if(index >= levelsInfo.size())
         return false;
      return levelsInfo.get(index).isLocal();
   }
   
   /**
    * Indexes past the end, including the message row, count as errors.
    */
   public boolean isError(int index)
   {
      if(index >= levelsInfo.size())
         return true;
      return levelsInfo.get(index).isError();
   }
   
   @Override
   public int getCount()
   {
      // An empty message removes the trailing row, so the local sort shows only its entries.
      if(lastMessage.length() > 0)
         return (levelsInfo.size() + 1);
      return levelsInfo.size();
   }
   
   public void localRemove(int index)
   {
      // Only local entries are removed; at an online entry nothing changes and the local count
      // stays the same.
      if(levelsInfo.get(index) != null)
         if(levelsInfo.get(index).isLocal())
         {
            levelsInfo.remove(index);
            --numberOfLocalLevels;
         }
   }
}
