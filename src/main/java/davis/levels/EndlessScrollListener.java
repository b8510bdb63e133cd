/*
 * An abstract scroll listener for an AbsListView that calls getMore when the user nears the end of
 * the list. After each request it ignores further scrolling until the item count grows past the
 * last total it saw.
 */
package davis.levels;

import android.widget.AbsListView;

/**
 * Requests more items once the list is scrolled to within five items of its end.
 */
abstract class EndlessScrollListener implements AbsListView.OnScrollListener
{
   private int previousTotal = 0;
   /**
    * Starts as true, so the first scroll that reports more than zero items only records the total
    * and does not request more.
    */
   private boolean loading = true;
   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState) {}
   
   @Override
   public void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) 
   {
      // A pending load counts as finished once the reported item count exceeds the total recorded
      // before it.
      if(loading && (totalItemCount > previousTotal))
      {
         loading = false;
         previousTotal = totalItemCount;
      }
      
      // For example, with 30 items in total, 10 visible and the first visible at 15, 30 - 10 = 20
      // <= 15 + 5, so more items are requested.
      if(!loading && (totalItemCount - visibleItemCount) <= 
         (firstVisibleItem + 5))
      {
         getMore();
         loading = true;
      }
   }
   
   public abstract void getMore();
}
