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

/**
 * Base for hint sequences. Subclasses must set curHint in their constructor, because draw, update
 * and tempPause use it unchecked.
 */
public abstract class Tutorial {

    final List<HelpInfo> helpInfos;

    private final long time;
    private final long delay;
    private final long hintTextDelay;
    final GamePath gamePath;
    final Hint lastHint;
    final Hint hintUndo;

    private boolean show;
    private boolean showHintText;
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
        if (isLastTutorial) {
            // The last tutorial holds back hint text for an extra 40000 ms.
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
     * −1.
     */
    public int update(float dt, boolean isTouched) {
        if (show) {
            int id = updateHint(dt, isTouched);
            if (showHintText) {
                return id;
            } else if (System.currentTimeMillis() > time + hintTextDelay) {
                showHintText = true;
            }
        } else if (System.currentTimeMillis() > time + delay) {
            show = true;
        }
        return -1;
    }

    protected abstract int updateHint(float dt, boolean isTouched);

    public void tempPause(float dt) {
        curHint.tempPause(dt);
    }

    public List<HelpInfo> getHelpInfos() {
        return helpInfos;
    }
}
