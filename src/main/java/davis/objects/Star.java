/*
 * A thrown star flies in a straight line from the attack's start point towards its end point at a
 * fixed speed per update. It stops when it touches a platform or block, or when its timer runs
 * out.
 */
package davis.objects;

import android.content.Context;

import davis.attacks.AttackInfo;
import davis.ninjatactics.Constants;
import davis.ninjatactics.Img;

import java.util.ArrayList;

public class Star extends GameObject {

    private int timer;

    private final double xChange;
    private final double yChange;

    public Star(AttackInfo attackInfo, Context context) {
        super(Img.STAR_ID, attackInfo.getX1(), attackInfo.getY1(), context);

        timer = Constants.STAR_TIMER;

        double xDiff = attackInfo.getX2() - attackInfo.getX1();
        double yDiff = attackInfo.getY2() - attackInfo.getY1();
        double hypotenuse = Math.sqrt(Math.pow(xDiff, 2) + Math.pow(yDiff, 2));

        // Unit direction times STAR_SPEED; a throw 30 right and 40 down has hypotenuse 50, so x
        // moves 0.6 and y 0.8 of STAR_SPEED per update.
        this.xChange = (xDiff / hypotenuse) * Constants.STAR_SPEED;
        this.yChange = (yDiff / hypotenuse) * Constants.STAR_SPEED;
    }

    // returns false once it has hit something or its timer has run out
    public boolean update(ArrayList<GameObject> platforms, ArrayList<Block> blocks) {
        // Collisions are checked before moving, so the star stops on the first update that starts
        // overlapping.
        for (GameObject go : platforms) {
            if (overLap(go)) {
                return false;
            }
        }

        for (GameObject block : blocks) {
            if (overLap(block)) {
                return false;
            }
        }

        setX(getX() + xChange);
        setY(getY() + yChange);

        // Post-decrement compares before counting down, so the first STAR_TIMER + 1 calls without
        // a hit return true.
        return timer-- >= 0;
    }
}
