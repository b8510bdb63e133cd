/*
 * A rope tied to one block: when a hero or a thrown star touches it, the rope switches off and
 * tells its block to fall. draw runs a line from the rope up to a pulley, across to a second
 * pulley above the block, and down to the block's starting top. Using the original top keeps the
 * line fixed while the block drops. The pulleys are drawn even after the rope is cut.
 */
package davis.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import davis.ninjatactics.Constants;
import davis.ninjatactics.Img;
import davis.ninjatactics.Media;

import java.util.ArrayList;

public class Rope extends GameObject {

    private boolean on;

    private final Block block;
    private final Paint paint;

    public Rope(int x, int y, Block block, Context context) {
        super(Img.ROPE_ID, x, y, context);

        on = true;

        this.block = block;

        paint = new Paint();
        paint.setColor(Color.rgb(139, 69, 19));
    }

    /**
     * on is read only once, so when a hero cuts the rope the stars are still tested in the same
     * call and a star can also be returned.
     */
    public Star update(ArrayList<Hero> heroes, ArrayList<Star> stars) {
        if (on) {
            for (int i = 0; i < heroes.size(); ++i) {
                if (overLap(heroes.get(i))) {
                    on = false;
                    block.fall();
                    Media.getInstance(context).playNinjaRope();
                }
            }

            for (int i = 0; i < stars.size(); ++i) {
                if (overLap(stars.get(i))) {
                    on = false;
                    block.fall();
                    Media.getInstance(context).playRopeStar();

                    return stars.get(i);
                }
            }
        }

        return null;
    }

    public void reset() {
        on = true;
    }

    @Override
    public void draw(Canvas canvas) {
        float ropeX = (float) getX();
        float ropeY1 = (float) (getY() + 3 * getHeight() / 4);
        float ropeY2 = getTop() - Constants.DISTANCE_TO_PULLEY;
        float blockX = (float) block.getX();
        float blockY1 = block.getOriginalTop();
        // Both pulleys sit DISTANCE_TO_PULLEY above their tops, but the block side uses its
        // original top so the pulley doesn't follow the fall.
        float blockY2 = block.getOriginalTop() - Constants.DISTANCE_TO_PULLEY;

        if (on) {
            super.draw(canvas);
            canvas.drawLine(ropeX, ropeY1, ropeX, ropeY2, paint);
            canvas.drawLine(ropeX, ropeY2, blockX, blockY2, paint);
            canvas.drawLine(blockX, blockY2, blockX, blockY1, paint);
        }

        // Each pulley bitmap is centred on a corner of the drawn line.
        Bitmap bitmap = Img.getInstance(context).getBitmap(Img.PULLEY_ID);
        canvas.drawBitmap(bitmap, (int) (ropeX - bitmap.getWidth() / 2), (int) (ropeY2 - bitmap.getHeight() / 2), null);
        canvas.drawBitmap(bitmap, (int) (blockX - bitmap.getWidth() / 2), (int) (blockY2 - bitmap.getHeight() / 2), null);
    }
}
