/*
 * Base for the tutorial steps. It holds the game path, the help markers, the current hint and two
 * shared click hints for play and undo, and delays showing by the time elapsed since construction.
 * Subclasses fill helpInfos, set curHint in their constructors and implement updateHint to choose
 * the hint. update calls updateHint once showing is on, and draw renders the current hint.
 */
package davis.tutorials.tutorials;

import android.content.Context;
import android.graphics.Canvas;

import davis.ninjatactics.R;
import davis.objects.GameObject;
import davis.paths.GamePath;
import davis.tutorials.help.HelpInfo;
import davis.tutorials.hint.ClickHint;
import davis.tutorials.hint.Hint;
import davis.tutorials.points.GameObjectPoint;

import java.util.LinkedList;
import java.util.List;

public abstract class Tutorial {

    final List<HelpInfo> helpInfos;

    /**
     * Construction time in ms; both delays are counted from it.
     */
    private final long time;
    private final long delay;
    private final long hintTextDelay;
    final GamePath gamePath;
    final Hint lastHint;
    final Hint hintUndo;

    private boolean show;
    private boolean showHintText;
    /**
     * Subclasses must assign this before draw, update or tempPause is called, since each of them
     * dereferences it.
     */
    Hint curHint;

    Tutorial(
            long opacityDelay,
            GamePath gamePath,
            GameObject playObject,
            GameObject undoObject,
            boolean isLastTutorial,
            Context context)
    {
        this.delay = opacityDelay;
        // For example, a delay of 0 with isLastTutorial true holds back the text for 40000 ms;
        // with false, text and hint appear together.
        if (isLastTutorial) {
            hintTextDelay = opacityDelay + 40000;
        } else {
            hintTextDelay = opacityDelay;
        }
        this.gamePath = gamePath;
        helpInfos = new LinkedList<>();
        lastHint = new ClickHint(R.string.play, new GameObjectPoint(playObject), context);
        hintUndo = new ClickHint(R.string.undo, new GameObjectPoint(undoObject), context);

        time = System.currentTimeMillis();
        show = false;
    }

    public void draw(Canvas canvas) {
        if (show) {
            curHint.draw(canvas);
        }
    }

    /**
     * Nothing shows until delay ms after construction. After that updateHint runs on every call,
     * but its id is returned only once hintTextDelay has also passed; before then the result is
     * NO_TEXT.
     */
    public int update(float zoom, boolean drawJumpOn) {
        if (show) {
            int id = updateHint(zoom, drawJumpOn);
            if (showHintText) {
                return id;
            } else if (System.currentTimeMillis() > time + hintTextDelay) {
                // The call that crosses hintTextDelay still returns NO_TEXT, and the id is
                // returned from the next call on.
                showHintText = true;
            }
        } else if (System.currentTimeMillis() > time + delay) {
            // The call that turns showing on returns NO_TEXT without running updateHint.
            show = true;
        }
        return Hint.NO_TEXT;
    }

    protected abstract int updateHint(float zoom, boolean drawJumpOn);

    public void tempPause(float zoom) {
        curHint.tempPause(zoom);
    }

    /**
     * Returns the field itself, not a copy, so callers see the markers the subclass constructor
     * added.
     */
    public List<HelpInfo> getHelpInfos() {
        return helpInfos;
    }
}
