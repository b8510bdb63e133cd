/*
 * An enemy stays alive until a thrown star or a falling block hits it, after which draw hides it
 * and reset revives it. update returns the star that hit it, or null.
 */
package davis.objects;

import android.content.Context;
import android.graphics.Canvas;

import davis.ninjatactics.Img;
import davis.ninjatactics.Media;

import java.util.ArrayList;

public class Enemy extends GameObject {

    private boolean alive;

    public Enemy(int x, int y, Context context) {
        super(Img.PIRATE_ID, x, y, context);

        alive = true;
    }

    /**
     * Stars are tested first and the first overlapping one is returned at once. A block kill
     * returns null, and the block loop keeps going, so every block that hits has its speed zeroed
     * and plays the sound.
     */
    public Star update(ArrayList<Star> stars, ArrayList<Block> blocks) {
        if (alive) {
            for (int i = 0; i < stars.size(); ++i) {
                if (overLap(stars.get(i))) {
                    Media.getInstance(context).playPirateHit();

                    alive = false;
                    return stars.get(i);
                }
            }

            for (int i = 0; i < blocks.size(); ++i) {
                if (blocks.get(i).kill(this)) {
                    Media.getInstance(context).playPirateHit();

                    alive = false;
                }
            }
        }

        return null;
    }

    public boolean isAlive() {
        return alive;
    }

    public void reset() {
        alive = true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (alive) {
            super.draw(canvas);
        }
    }
}
