/*
 * Records a freehand path from drag points and draws it as a solid stroke.
 */
package davis.paths;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import davis.objects.Block;
import davis.objects.GameObject;

import java.util.List;

public class MovePath extends PathObject
{
	private final Paint paint;
	
	public MovePath(double x, double y)
	{
		super(x, y);
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(10);
		paint.setStyle(Style.STROKE);
	}
	
	
	/**
	 * A point is added only when the touch is more than 15 from the last point on some axis, e.g.
	 * a move from (0,0) to (10,10) adds nothing.
	 */
	public void drag(int x, int y, List<GameObject> platforms, List<Block> blocks)
	{
		if ((lastX() - x) > 15 || (lastX() - x) < -15 || (lastY() - y) > 15 || (lastY() - y) < -15)
		{
			addPt(x, y);
		}
	}
	

	public void reset()
	{
		playNum = 0;
	}
	
	
	public void draw(Canvas canvas)
	{
		draw(canvas, paint);
	}
}
