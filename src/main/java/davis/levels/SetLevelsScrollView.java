/*
 * A horizontal scroll view that cuts each fling to a quarter of its speed, so the level list
 * coasts less after a swipe.
 */
package davis.levels;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class SetLevelsScrollView extends HorizontalScrollView {

    public SetLevelsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Override method to fling less
    @Override
    public void fling(int velocityX)
    {
        super.fling(velocityX / 4);
    }
}
