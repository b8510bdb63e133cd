/*
 * Plans and plays a jump arc to a dragged target. drag snaps the target onto platforms or blocks,
 * solves a capped launch speed and angle, and samples the arc into the path; update waits until
 * the hero lines up with the start, then moves it along the arc shifted by that offset.
 */
package davis.paths;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import davis.ninjatactics.Constants;
import davis.objects.Block;
import davis.objects.GameObject;
import davis.objects.Hero;

import java.util.List;

public class JumpPath extends PathObject
{
	private double changeX = 0;
	private double changeY = 0;
	private double initialVerticalVelocity;
	private boolean hit = false;
	private boolean able = false;
	private boolean mirror;
	private final Paint paint;

	public JumpPath(double x, double y)
	{
		super(x, y);
		paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(15);
		paint.setStyle(Style.STROKE);
		paint.setPathEffect(new DashPathEffect(new float[]{75, 50}, 0));
	}


	/**
	 * Returns false once all points are used, passing on the final vertical velocity and
	 * rewinding. The ratio runs .5 to 0 while velocity is negative and .5 to 1 after, e.g. launch
	 * velocity -6 at step 10 gives -3.6 and a ratio of .3.
	 */
	public boolean update(Hero dave, boolean ladder, boolean willFall)
	{
		if (playNum >= path.size())
		{
			dave.setYSpeed(getVelocity(playNum));
			playNum = 0;
			return false;
		}

		else if (!able)
		{
			if (willFall || playNum >= path.size()/2 || (playNum <= 0 && !((dave.getX()-Constants.FOLLOW_LINE_EXACTNESS < path.get(playNum).x) && (dave.getX()+Constants.FOLLOW_LINE_EXACTNESS > path.get(playNum).x))))
			{
				return super.update(dave, ladder, willFall);
			}
			else
			{
				able = true;
				dave.setYSpeed(0);
				changeX = dave.getX()-path.get(playNum).x;
				changeY = dave.getY()-path.get(playNum).y;
			}
		}

		else if (hit)
		{
			return super.update(dave, ladder, willFall);
		}

		else
		{
			double ratio;
			if (getVelocity(playNum) < 0)
			{
				ratio = (getVelocity(playNum)/(initialVerticalVelocity)/2);
			}

			else
			{
				ratio = (getVelocity(playNum)/getVelocity(path.size()-1)/2) + .5;
			}

			if (!dave.jump(path.get(playNum).x + changeX, path.get(playNum).y + changeY, mirror, ratio))
			{
				dave.setYSpeed(0);
				hit = true;
			}
			playNum++;
		}
		return true;
	}

	
	/**
	 * Vertical velocity at sample i, rising by .24 per sample from launch.
	 */
	private double getVelocity(int i)
	{
		return initialVerticalVelocity + (i * .24);
	}


	public void drag(int x, int y, List<GameObject> platforms, List<Block> blocks)
	{
		synchronized(this)
		{
			double initX = path.get(0).x;
			double initY = path.get(0).y;
			// Two points 44 and 142 below the touch are tested; a hit puts the lower one on the
			// object's top, later objects overriding earlier ones.
			double bottomY = y + 142;
			double footY = y + 44;
			
			// Keep the target on top of any platform or block it lands in
			for (int i = 0; i < platforms.size(); i++)
			{
				if (platforms.get(i).overLap(x, bottomY) || platforms.get(i).overLap(x, footY))
				{
					y = platforms.get(i).getTop() - 142;
				}
			}
			for (int i = 0; i < blocks.size(); i++)
			{
				if (blocks.get(i).overLap(x, bottomY) || blocks.get(i).overLap(x, footY))
				{
					y = blocks.get(i).getTop() - 142;
				}
			}
		
			double deltaX = x - initX;
			if (deltaX == 0)
			{
				deltaX = 1;
			}
			double rise = (initY - y) * .08;
		
			// Launch speed and angle that reach the target, then sample the arc
			double t = Math.sqrt((-rise - Math.sqrt(rise * rise + .0064 * deltaX * deltaX)) / -2);
			if (t > Constants.MAX_JUMP_VELOCITY)
			{
				t = Constants.MAX_JUMP_VELOCITY;
			}
			double angle = Math.atan((t*t)/-(Constants.JUMP_GRAVITY*deltaX));
			
			// Negating t for a leftward target gives horizontalVel the sign of deltaX, since the
			// cosine is positive, so fin stays positive.
			mirror = (deltaX<0);
			if (mirror)
			{
				t = -t;
			}
			initialVerticalVelocity = (Math.sin(angle)*t);
			double horizontalVel = (Math.cos(angle)*t);
			double fin = deltaX / horizontalVel;
			
			path.clear();
			path.add(new Pt(initX, initY));
			
			for (double i = 0; i < fin; i+=Constants.JUMP_SPEED)
			{
				double yCord = (int) (.02*i*i + initialVerticalVelocity*i + initY);
				double xCord = (int) (horizontalVel*i + initX);
				path.add(new Pt(xCord, yCord));
			}
		}
	}


	public void reset()
	{
		playNum = 0;
		hit = false;
		able = false;
	}


	public void draw(Canvas can)
	{
		draw(can, paint);
	}
}
