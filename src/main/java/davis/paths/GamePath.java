/*
 * Holds a hero's planned route as an ordered list of labels, each possibly owning the path drawn
 * from it, and plays those paths back. A touch goes through handleActionDown, which selects a
 * label or starts a path at an end label, then drag and release, which close the path with a new
 * end label or join it onto a detached segment headed by a START_MOVE marker; back undoes one
 * step. update walks the labels with playNum and then hands over to an EndPath; reset rewinds
 * both.
 */
package davis.paths;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import davis.ninjatactics.Constants;
import davis.ninjatactics.Img;
import davis.objects.Block;
import davis.objects.GameObject;
import davis.objects.Hero;
import davis.tutorials.bounds.Bounds;
import davis.tutorials.bounds.GameObjectBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GamePath
{
	/**
	 * Index of the label whose path is playing.
	 */
	private int playNum = 0;
	private Label selectedLabel;
	private PathObject selectedPath;
	/**
	 * Selection cleared by the last press, kept for restorePreviousSelectedLabel.
	 */
	private Label previousSelectedLabel;
	private PathObject previousSelectedPath;
	private final ArrayList<Label> labels;
	private final Context c;
	private final Paint blackPaint;
	private final Paint greyPaint;

	private final EndPath endPath = new EndPath();

	/**
	 * START marks only the first label; START_MOVE heads a detached segment; MIDDLE_MOVE owns a
	 * path; END_MOVE is an open end a new path can start from.
	 */
	private static final int START = 0;
	private static final int START_MOVE = 1;
	private static final int MIDDLE_MOVE = 2;
	public static final int END_MOVE = 3;


	/**
	 * The route starts as obj as START plus an END_MOVE label on top of it.
	 */
	public GamePath(GameObject obj, Context c)
	{
		this.c = c;
		labels = new ArrayList<>();
		labels.add(new Label(obj, START));
		GameObject obj2 = new GameObject(Img.MOVE_END_LABEL_ID, obj.getX(), obj.getY(), c);
		labels.add(new Label(obj2, END_MOVE));
		blackPaint = new Paint();
		blackPaint.setColor(Color.BLACK);
		blackPaint.setTextSize(Constants.LABEL_TEXT_SIZE);
		greyPaint = new Paint(); 
		greyPaint.setColor(Color.GRAY);
	}

	public GameObject getLastLabel()
	{
		return labels.get(labels.size()-1).obj;
	}


	public GameObject getFirstLabel()
	{
		return labels.get(0).obj;
	}


	public boolean isLastLabelEnd()
	{
		return labels.get(labels.size()-1).isEnd();
	}


	/**
	 * Undoes one step at the selection; undoing a label that owns a path splits the labels after
	 * it off behind a new START_MOVE marker at its spot.
	 */
	public synchronized void back(boolean setDrawJumpOn)
	{
		if (isSelected())
		{
			// A marker is never undone itself: selection moves to the segment's end two labels on,
			// or else to the label right after it.
			if (selectedLabel.type == START_MOVE)
			{
				if (labels.indexOf(selectedLabel) + 2 < labels.size() && labels.get(labels.indexOf(selectedLabel) + 2).type == END_MOVE)
				{
					selectedLabel = labels.get(labels.indexOf(selectedLabel) + 2);
				}
				else
				{
					selectedLabel = labels.get(labels.indexOf(selectedLabel) + 1);
				}
			}
			Label prevLabel = labels.get(labels.indexOf(selectedLabel)-1);
			
			// The first label after START becomes an end sitting on START and is deselected.
			if (labels.indexOf(selectedLabel) == 1)
			{
				if (selectedLabel.path != null)
				{
					GameObject greyRect = new GameObject(Img.START_LABEL_ID, selectedLabel.obj.getX(), selectedLabel.obj.getY(), c);
					labels.add(labels.indexOf(selectedLabel) + 1, new Label(greyRect, START_MOVE));
				}
				moveLabelBack(selectedLabel, prevLabel, setDrawJumpOn);

				selectedLabel = null;
			}
			
			else if (labels.indexOf(selectedLabel) > 1)
			{
				Label prevPrevLabel = labels.get(labels.indexOf(selectedLabel)-2);

				// An end label is removed; in a one-path segment the whole segment goes, otherwise
				// the previous label drops its path and becomes the end, e.g. [S, A, B, E] with E
				// selected becomes [S, A, B] with B on A and selected.
				if (selectedLabel.path == null)
				{
					labels.remove(selectedLabel);
					
					if (prevPrevLabel.type == START_MOVE)
					{
						labels.remove(prevLabel);
						labels.remove(prevPrevLabel);
						
						selectedLabel = null;
					}
					
					else
					{
						moveLabelBack(prevLabel, prevPrevLabel, setDrawJumpOn);
						
						if (labels.indexOf(prevLabel) == 1)
						{
							selectedLabel = null;
						}
						else
						{
							selectedLabel = prevLabel;
						}
					}
				}
				
				else
				{
					
					GameObject greyRect = new GameObject(Img.START_LABEL_ID, selectedLabel.obj.getX(), selectedLabel.obj.getY(), c);
					labels.add(labels.indexOf(selectedLabel) + 1, new Label(greyRect, START_MOVE));
					
					// Right after a marker, the label and the old marker both go, leaving the new
					// marker to head the rest.
					if (prevLabel.type == START_MOVE)
					{
						labels.remove(selectedLabel);
						labels.remove(prevLabel);
						selectLastLabel();
					}
					else
					{
						moveLabelBack(selectedLabel, prevLabel, setDrawJumpOn);
					}
				}
			}
		}
	}

	
	public boolean selectLastLabel()
	{
		if (labels.size() > 2)
		{
			selectedLabel = labels.get(labels.size()-1);
			return true;
		}
		selectedLabel = null;
		return false;
	}

	
	private void moveLabelBack(Label rect, Label nextRect, boolean setDrawJumpOn)
	{
		rect.setPathNull(setDrawJumpOn);
		rect.obj.setX(nextRect.obj.getX());
		rect.obj.setY(nextRect.obj.getY());
	}


	/**
	 * Tests labels from last down to index 1, so START is never picked. A touched END label wins
	 * at once: it gets a new jump or move path and END_MOVE is returned. Otherwise the
	 * highest-index touched label is selected and its type returned, or -1 when none is.
	 */
	public int handleActionDown(int x, int y, boolean setDrawJumpOn)
	{
		previousSelectedPath = selectedPath;
		selectedPath = null;
		previousSelectedLabel = selectedLabel;
		selectedLabel = null;
		
		for (int i = labels.size()-1; i > 0; i--)
		{
			labels.get(i).obj.handleActionDown(x, y);
			
			if (labels.get(i).obj.isTouched() && labels.get(i).isEnd())
			{
				selectedLabel = labels.get(i);
				if (setDrawJumpOn)
				{
					selectedPath = new JumpPath(selectedLabel.obj.getX(), selectedLabel.obj.getY());
				}
				else
				{
					selectedPath = new MovePath(selectedLabel.obj.getX(), selectedLabel.obj.getY());
				}
				selectedLabel.setPath(selectedPath);
				return END_MOVE;
			}
			
			else if (labels.get(i).obj.isTouched() && !isSelected())
			{
				selectedLabel = labels.get(i);
			}
		}
		if (!isSelected())
		{
			return -1;
		}
		
		return selectedLabel.type;
	}

	
	/**
	 * The saved selection is used once; a second call returns false until the next press.
	 */
	public boolean restorePreviousSelectedLabel()
	{
		if (previousSelectedLabel != null)
		{
			selectedLabel = previousSelectedLabel;
			previousSelectedLabel = null;
			selectedPath = previousSelectedPath;
			previousSelectedPath = null;
			return true;
		}
		return false;
	}
		
	
	public synchronized void drag(int x, int y, List<GameObject> platforms, List<Block> blocks)
	{
		if (isSelectedPathValid())
		{
			selectedPath.drag(x, y, platforms, blocks);
			selectedLabel.obj.setX(selectedPath.lastX());
			selectedLabel.obj.setY(selectedPath.lastY());
		}
	}
	

	/**
	 * Returns 2 when the path joined a detached segment, otherwise 0; only an unjoined path gets a
	 * new END label, which becomes the selection.
	 */
	public int release(boolean setDrawJumpOn)
	{
		int argReturn = 0;
		
		if (isSelectedPathValid())
		{
			int id;
			if (setDrawJumpOn)
			{
				id = Img.JUMP_END_LABEL_ID;
			}
			else
			{
				id = Img.MOVE_END_LABEL_ID;
			}
			GameObject nextEndObj = new GameObject(id, selectedPath.lastX(), selectedPath.lastY(), c);
			selectedLabel.obj.setX(selectedPath.lastX());
			selectedLabel.obj.setY(selectedPath.lastY());
			Label next = new Label(nextEndObj, END_MOVE);

			if (!connect())
			{
				labels.add(labels.indexOf(selectedLabel) + 1, next);
				selectedLabel = next;
			}
			else
			{
				argReturn = 2;
			}
			selectedPath = null;
		}
		return argReturn;
	}


	/**
	 * Joins onto the first overlapping marker whose segment lacks the selected label: the path
	 * gains the marker's point, the marker goes and its labels up to the next marker move behind
	 * the selected one, e.g. [S, A, M1, B, M2, C] with C over M1 becomes [S, A, M2, C, B].
	 */
	private boolean connect()
	{
		for (int i = 0; i < labels.size(); i++)
		{
			if (labels.get(i).type == START_MOVE && selectedLabel.obj.overLap(labels.get(i).obj) && isNotLoop(labels.indexOf(labels.get(i))+1))
			{
				selectedPath.addPt(labels.get(i).obj.getX(), labels.get(i).obj.getY());
				selectedLabel.obj.setX(labels.get(i).obj.getX());
				selectedLabel.obj.setY(labels.get(i).obj.getY());
				labels.remove(i);
				ArrayList<Label> temp = new ArrayList<>();
				while (i < labels.size() && labels.get(i).type != START_MOVE)
				{
					temp.add(labels.get(i));
					i++;
				}
				for (int a = 0; a < temp.size(); a++)
				{
					labels.remove(temp.get(a));
				}
				
				int counter = labels.indexOf(selectedLabel)+1;
				for (int j = 0; j < temp.size(); j++)
				{
					if (counter < labels.size())
					{
						labels.add(counter, temp.get(j));
					}
					else
					{
						labels.add(temp.get(j));
					}
					counter++;
				}
				return true;
			}
		}
		return false;
	}


	/**
	 * False when the selected label lies between start and the next marker, since joining there
	 * would close a loop.
	 */
	private boolean isNotLoop(int start)
	{
		int i = start;
		while (i < labels.size() && labels.get(i).type != START_MOVE)
		{
			if (i == labels.indexOf(selectedLabel))
			{
				return false;
			}
			i++;
		}
		return true;
	}


	public void move(int deltaX, int deltaY)
	{

		for (int i = 0; i < labels.size(); i++)
		{
			labels.get(i).obj.setX(labels.get(i).obj.getX() + deltaX);
			labels.get(i).obj.setY(labels.get(i).obj.getY() + deltaY);
			if (labels.get(i).path != null)
			{
				labels.get(i).path.move(deltaX, deltaY);
			}
		}
	}


	/**
	 * Labels without a path are skipped and a path whose update returns false hands over to the
	 * next, each by recursing with playNum advanced; after the last label the EndPath decides.
	 */
	public boolean update(Hero dave, boolean ladder, boolean fall)
	{
		boolean act;

		if (labels.size() > playNum)
		{
			if (labels.get(playNum).path != null)
			{
				act = labels.get(playNum).path.update(dave, ladder, fall);
			}
			else
			{
				playNum++;
				return update(dave, ladder, fall);
			}

			if (!act)
			{
				playNum++;
				return update(dave, ladder, fall);
			}

			return true;
		}

		return endPath.update(dave, ladder, fall);
	}

	
	/**
	 * Paths are drawn before labels so labels sit on top; end labels are left to drawEndLabels.
	 */
	public synchronized void drawPath(Canvas can)
	{
		for (int i = 0; i < labels.size(); i++)
		{
			labels.get(i).drawPath(can);
		}
		
		for (int i = 0; i < labels.size(); i++)
		{
			if (!labels.get(i).isEnd())
			{
				labels.get(i).drawLabel(can, i);
			}
		}
	}


	public synchronized void drawEndLabels(Canvas c)
	{
		for (int i = 0; i < labels.size(); i++)
		{
			if (labels.get(i).isEnd())
			{
				labels.get(i).drawLabel(c, i);
			}
		}
	}
	

	/**
	 * Labels stay; only playback counters rewind.
	 */
	public void reset()
	{
		playNum = 0;
		for (int i = 0; i < labels.size(); i++)
		{
			if (labels.get(i).path != null)
			{
				labels.get(i).path.reset();
			}
		}
		endPath.reset();
	}


	public int size()
	{
		return labels.size();
	}
	
	
	public boolean isSelected()
	{
		return (selectedLabel != null);
	}


	boolean isSelectedPathValid()
	{
		return (selectedPath != null && selectedLabel != null && selectedLabel.obj != null);
	}

	
	public void deselect()
	{
		selectedPath = null;
		selectedLabel = null;
	}

	
	public boolean outBounds(Bounds bounds, int start)
	{
		for (int i = start; i < labels.size(); i++)
		{
			if (labels.get(i).path != null && labels.get(i).path.outBounds(bounds))
			{
				return true;
			}
		}
		return false;
	}

	
	public boolean labelsInBounds(Bounds bounds, int start)
	{
		for (int i = start; i < labels.size(); i++)
		{
			if (labelInBounds(labels.get(i).obj, bounds))
			{
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Strict comparisons: a label on an edge counts neither as in bounds here nor as out in
	 * labelsOutBounds.
	 */
	boolean labelInBounds(GameObject obj, Bounds bounds)
	{
		return (obj.getX() > bounds.getMinX() && obj.getX() < bounds.getMaxX() && obj.getY() > bounds.getMinY() && obj.getY() < bounds.getMaxY());
	}

	
	public boolean labelsOutBounds(Bounds bounds, int start)
	{
		for (int i = start; i < labels.size(); i++)
		{
			if (labels.get(i).obj.getX() < bounds.getMinX() || labels.get(i).obj.getX() > bounds.getMaxX() || labels.get(i).obj.getY() < bounds.getMinY() || labels.get(i).obj.getY() > bounds.getMaxY())
			{
				return true;
			}
		}
		return false;
	}


	/**
	 * Kind comes from the path's class; labels without a path count for neither check.
	 */
	public boolean hasJumpPath(int start)
	{
		for (int i = start; i < labels.size(); i++)
		{
			if (labels.get(i).path != null && labels.get(i).isJump())
			{
				return true;
			}
		}
		return false;
	}

	
	public boolean hasMovePath(int start)
	{
		for (int i = start; i < labels.size(); i++)
		{
			if (labels.get(i).path != null && !labels.get(i).isJump())
			{
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Returns the index of a label already at the bounds center. Otherwise, if a path is being
	 * drawn and its label is inside bounds, the path is pulled to the center without platforms or
	 * blocks and released, and unless jump is set the center is pressed again; the selected
	 * label's index is returned, or 0 when nothing applies.
	 */
	public int snapToCorrectPosition(GameObjectBounds bounds, boolean jump, boolean drawJump)
	{
		for (int i = 0; i < labels.size(); i++)
		{
			if ((int) labels.get(i).obj.getX() == bounds.getCenterX() && (int) labels.get(i).obj.getY() == bounds.getCenterY())
			{
				return i;
			}
		}
		if (isSelectedPathValid() && labelInBounds(selectedLabel.obj, bounds))
		{
			drag(bounds.getCenterX(), bounds.getCenterY(), Collections.<GameObject>emptyList(), Collections.<Block>emptyList());
			selectedPath.addPt(bounds.getCenterX(), bounds.getCenterY());
			release(drawJump);
			if (!jump)
			{
				handleActionDown(bounds.getCenterX(), bounds.getCenterY(), drawJump);
			}
			return labels.indexOf(selectedLabel);
		}
		return 0;
	}

	
	public void setDrawJumpOn(boolean bool)
	{
		for (int i = 0; i < labels.size(); i++)
		{
			labels.get(i).setDrawJumpOn(bool);
		}
	}

	private class Label
	{
		private int type;
		private final GameObject obj;
		
		private Label(GameObject obj, int type)
		{
			this.obj = obj;
			this.type = type;
			path = null;
		}


		private void drawPath(Canvas can)
		{
			if (path != null)
			{
				path.draw(can);
			}
		}
		

		/**
		 * The index shown as text is centered by shifting half its width and half of ascent plus
		 * descent.
		 */
		private void drawLabel(Canvas can, int num)
		{
			if (this == selectedLabel)
			{
				can.drawCircle( (int) selectedLabel.obj.getX(),  (int) selectedLabel.obj.getY(), Constants.LABEL_HIGHLIGHT_RADIUS, greyPaint);
			}
			obj.draw(can);
			
			if (!isEnd())
			{
				String number = "" + num;
				can.drawText(number, (int) (obj.getX() - blackPaint.measureText(number) / 2), (int)(obj.getY() - (blackPaint.descent() + blackPaint.ascent()) / 2), blackPaint);
			}
		}


		private void setPathNull(boolean setDrawJumpOn)
		{
			if (setDrawJumpOn)
			{
				obj.setBitmapId(Img.JUMP_END_LABEL_ID);
			}
			else
			{
				obj.setBitmapId(Img.MOVE_END_LABEL_ID);
			}
			path = null;
			type = END_MOVE;
		}


		private void setPath(PathObject p)
		{
			obj.setBitmapId(Img.MIDDLE_LABEL_ID);
			this.path = p;
			type = MIDDLE_MOVE;
		}

		
		private void setDrawJumpOn(boolean bool)
		{

			if (isEnd())
			{
				if (bool)
				{
					obj.setBitmapId(Img.JUMP_END_LABEL_ID);
				}
				else
				{
					obj.setBitmapId(Img.MOVE_END_LABEL_ID);
				}
			}
		}


		private boolean isEnd()
		{
			return (this.type == END_MOVE);
		}
		
		
		private boolean isJump()
		{
			return (path instanceof JumpPath);
		}
		
		private PathObject path;
	}
}
