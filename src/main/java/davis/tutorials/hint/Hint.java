/*
 * Contract for tutorial prompts; NO_TEXT is the sentinel text id, -1.
 */
package davis.tutorials.hint;

import android.graphics.Canvas;

public interface Hint {
    int NO_TEXT = -1;

    int update(float factor);

    void tempPause(float factor);

    void reset(float factor);

    void draw(Canvas c);
}
