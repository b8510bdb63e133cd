/*
 * A one-shot trigger: update returns true only the first time a hero overlaps this marker, then
 * false until reset clears the flag.
 */
package davis.attacks;

import android.content.Context;

import davis.ninjatactics.Img;
import davis.objects.GameObject;
import davis.objects.Hero;

class Attack extends GameObject {

  private boolean attacked = false;

  public Attack (int x, int y, Context c) {
    super(Img.ATTACK_LABEL_ID, x, y, c);
  }

  public boolean update (Hero hero) {
    if (overLap(hero.getX(), hero.getY()) && !attacked) {
      attacked = true;
      return true;
    }
    return false;
  }

  public void reset() {
    attacked = false;
  }
}
