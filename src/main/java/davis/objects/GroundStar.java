/*
 * A star pickup on the ground gives a star to every hero overlapping it and switches off; reset
 * switches it back on.
 */
package davis.objects;

import android.content.Context;
import android.graphics.Canvas;

import davis.ninjatactics.Img;

import java.util.ArrayList;

public class GroundStar extends GameObject {

    private boolean on;

    public GroundStar(int x, int y, Context context) {
        super(Img.GROUND_STAR_ID, x, y, context);

        on = true;
    }

    public void update(ArrayList<Hero> heroes) {
        for (int i = 0; i < heroes.size(); ++i) {
            if (overLap(heroes.get(i))) {
                heroes.get(i).gotNinjaStar();
                on = false;
            }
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
