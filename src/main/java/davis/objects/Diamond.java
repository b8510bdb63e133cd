/*
 * A collectable diamond switches off when any hero overlaps it and steps its animation every tenth
 * update whether on or off. reset turns it back on, and draw skips it while off.
 */
package davis.objects;

import android.content.Context;
import android.graphics.Canvas;

import davis.ninjatactics.Img;

import java.util.ArrayList;
import java.util.Random;

public class Diamond extends GameObject {

    private boolean on;

    private final Animate animate;
    private int animateCount;

    public Diamond(int x, int y, Context context) {
        super(Img.DIAMOND_ID, x, y, context);

        on = true;

        animate = new Animate(Img.DIAMONDS_FRAMES_START_ID, Img.DIAMONDS_FRAMES_START_ID, context);
        // getFrameId sets Animate's current frame to a random 0 to 3, so diamonds start at
        // different points in the cycle.
        animate.getFrameId(new Random().nextInt(4));
        animateCount = 0;
    }

    public void update(ArrayList<Hero> heroes) {
        for (int i = 0; i < heroes.size(); ++i) {
            if (overLap(heroes.get(i))) {
                on = false;
            }
        }

        // Steps one frame on every 10th call; counts 10, 20, 30 each advance it.
        if (++animateCount % 10 == 0) {
            setBitmapId(animate.nextFrame());
        }
    }

    public void reset() {
        on = true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (on) {
            super.draw(canvas);
        }
    }

    public boolean isOn() {
        return on;
    }
}
