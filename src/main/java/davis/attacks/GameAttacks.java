/*
 * Keeps the list of attack labels the player places on the map, each an attack marker paired with
 * a direction marker, and draws them as arrows. Touch input arrives as handleActionDown, then
 * drag, then release, which share the selectedAttack field; handleActionDown also saves the prior
 * selection so restorePreviousSelectedAttack can put it back. During play, update checks every
 * label against the heroes and hands back the first one that fires as an AttackInfo; reset re-arms
 * all of them.
 */
package davis.attacks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import davis.ninjatactics.Constants;
import davis.ninjatactics.Img;
import davis.objects.GameObject;
import davis.objects.Hero;
import davis.tutorials.bounds.GameObjectBounds;

import java.util.ArrayList;

public class GameAttacks {

  /**
   * Pairs an attack marker with its direction marker so moving the label moves both together.
   */
  private class Label {

    private final Attack attack;
    private final GameObject direction;

    private Label (Attack attack, GameObject direction) {
      this.attack = attack;
      this.direction = direction;
    }

    /**
     * Keeps the direction marker's offset from the attack marker, so the arrow's angle and length
     * are unchanged.
     */
    private void setX (int x) {
      double dx = direction.getX() - attack.getX();
      attack.setX(x);
      direction.setX( x + dx);
    }

    private void setY (int y) {
      double dy = direction.getY() - attack.getY();
      attack.setY(y);
      direction.setY(y + dy);
    }

    /**
     * Dividing by length turns (x, y) into a vector of length MAX_LABEL_ATTACK_LENGTH along the
     * arrow, so the head sits at fixed fractions of that: base at 0.2, tip at 0.3, wings 0.05 to
     * each side. Example: direction straight right of attack gives slope (MAX, 0), base at
     * attack.x + 0.2·MAX, tip at attack.x + 0.3·MAX.
     */
    private void draw (Canvas canvas) {
      // calculate slope, scaled to a length of 875
      double x = direction.getX() - attack.getX();
      double y = direction.getY() - attack.getY();
      double length = Math.sqrt(x*x + y*y)/Constants.MAX_LABEL_ATTACK_LENGTH;
      double slopeX = x/length;
      double slopeY = y/length;

      // base of the arrow head
      int startX = (int) (attack.getX() + slopeX*0.2);
      int startY = (int) (attack.getY() + 0.2*slopeY);

      // tip of the arrow head
      float ix = (int) (slopeX*0.1 + startX);
      float iy = (int) (0.1*slopeY + startY);

      // Wing ends come from the perpendicular (-slopeY, slopeX) and its negation.
      int asx = (int) (startX - slopeY*0.05);
      int asy = (int) (startY + slopeX*0.05);
      int bsx = (int) (startX + slopeY*0.05);
      int bsy = (int) (startY - slopeX*0.05);
      canvas.drawLine(ix, iy, asx, asy, arrowPaint);
      canvas.drawLine(ix, iy, bsx, bsy, arrowPaint);
      canvas.drawLine((int) attack.getX(),(int) attack.getY(), ix, iy, arrowPaint);

      canvas.drawLine(ix, iy, (int) direction.getX(), (int) direction.getY(), dottedLinePaint);

      // Highlight circles are drawn before the markers so the markers appear on top of them.
      if (selectedAttack == this) {
        canvas.drawCircle((int) selectedAttack.attack.getX(), (int) selectedAttack.attack.getY(), Constants.LABEL_HIGHLIGHT_RADIUS, greyPaint);
        canvas.drawCircle((int) selectedAttack.direction.getX(), (int) selectedAttack.direction.getY(), Constants.DIRECTION_LABEL_HIGHLIGHT_RADIUS, greyPaint);
      }

      attack.draw(canvas);
      direction.draw(canvas);
    }

    private boolean isTouched() {
      return attack.isTouched() || direction.isTouched();
    }

    private AttackInfo getAttackInfo() {
      return new AttackInfo(attack.getX(), attack.getY(),
          direction.getX(), direction.getY());
    }
  }

  /**
   * Later entries are drawn last, so they lie on top and win touch tests in handleActionDown.
   */
  private final ArrayList<Label> attacks = new ArrayList<>();
  private Label previousSelectedAttack;
  private Label selectedAttack;
  private final Paint arrowPaint = new Paint();
  /**
   * Dashes of 20 on, 20 off, with the pattern shifted by 20.
   */
  private final Paint dottedLinePaint;
  private final Paint greyPaint;

  public GameAttacks () {
    arrowPaint.setColor(Color.BLACK);
    arrowPaint.setStrokeWidth(15);
    arrowPaint.setStyle(Paint.Style.STROKE);
    arrowPaint.setStrokeJoin(Paint.Join.ROUND);
    arrowPaint.setStrokeCap(Paint.Cap.ROUND);

    dottedLinePaint = new Paint();
    dottedLinePaint.setColor(Color.BLACK);
    dottedLinePaint.setStrokeWidth(20f);
    dottedLinePaint.setStyle(Paint.Style.STROKE);
    float[] intervals = new float[]{20f, 20f};
    dottedLinePaint.setPathEffect(new DashPathEffect(intervals, 20f));

    greyPaint = new Paint();
    greyPaint.setColor(Color.GRAY);
  }

  /**
   * After removal the last remaining label becomes selected, and release then clears its touch
   * flags so a later drag does not move it.
   */
  public boolean removeSelectedAttack () {
    if (isSelected()) {
      attacks.remove(selectedAttack);
      if (!attacks.isEmpty()) {
        selectedAttack = attacks.get(attacks.size()-1);
      } else {
        selectedAttack = null;
      }
      release();
      return true;
    }
    return false;
  }

  public boolean selectLastAttack () {
    if (!attacks.isEmpty()) {
      selectedAttack = attacks.get(attacks.size()-1);
      return true;
    }
    return false;
  }

  public boolean isSelected () {
    return selectedAttack != null;
  }

  /**
   * A tap on an existing label selects it instead of creating a new one; otherwise the new
   * direction marker starts MIN_LABEL_ATTACK_LENGTH to the right.
   */
  public void addAttack (int x, int y, Context c) {
    handleActionDown(x, y);
    if (isSelected()) {
      return;
    }
    Attack attack = new Attack(x, y, c);
    GameObject direction = new GameObject(Img.DIRECTION_LABEL_ID, x + Constants.MIN_LABEL_ATTACK_LENGTH, y, c);
    selectedAttack = new Label(attack, direction);
    attacks.add(selectedAttack);
  }

  /**
   * Every marker records the touch first, then the scan runs from the end so the topmost touched
   * label is selected.
   */
  public boolean handleActionDown (int x, int y) {
    previousSelectedAttack = selectedAttack;
    selectedAttack = null;
    for (int i = 0; i < attacks.size(); ++i) {
      attacks.get(i).attack.handleActionDown(x, y);
      attacks.get(i).direction.handleActionDown(x, y);
    }
    for (int i = attacks.size() - 1; i >= 0; --i) {
      if (attacks.get(i).isTouched()) {
        selectedAttack = attacks.get(i);
        return true;
      }
    }
    return false;
  }

  /**
   * Returns 2 when a saved selection was restored and 0 when none was saved; the saved one is
   * cleared so it restores only once.
   */
  public int restorePreviousSelectedAttack() {
    if (previousSelectedAttack != null) {
      selectedAttack = previousSelectedAttack;
      previousSelectedAttack = null;
      return 2;
    }
    return 0;
  }

  /**
   * The direction marker is clamped to between MIN and MAX length from the attack marker along the
   * pointer's ray; for a pointer at 2·MAX away, mul is 0.5 and the marker lands at MAX.
   */
  public void drag (int x, int y) {
    if (!isSelected()) {
      return;
    }
    if (selectedAttack.attack.isTouched()) {
      selectedAttack.setX(x);
      selectedAttack.setY(y);
    } else if (selectedAttack.direction.isTouched()) {
      double x1 = x - selectedAttack.attack.getX();
      double y1 = y - selectedAttack.attack.getY();
      double r = Math.sqrt(Math.pow(x1, 2) + Math.pow(y1, 2));
      double mul = 1;
      if (r > Constants.MAX_LABEL_ATTACK_LENGTH) {
        mul = Constants.MAX_LABEL_ATTACK_LENGTH/r;
      } else if (r < Constants.MIN_LABEL_ATTACK_LENGTH) {
        mul = Constants.MIN_LABEL_ATTACK_LENGTH/r;
      }
      double xr = x1*mul;
      double yr = y1*mul;
      selectedAttack.direction.setX(xr + selectedAttack.attack.getX());
      selectedAttack.direction.setY(yr + selectedAttack.attack.getY());
    }
  }

  /**
   * Shifts every marker by (x, y), so the whole set pans together.
   */
  public void move(int x, int y) {
    for (int i = 0; i < attacks.size(); ++i) {
      attacks.get(i).attack.setX(x + attacks.get(i).attack.getX());
      attacks.get(i).attack.setY(y + attacks.get(i).attack.getY());
      attacks.get(i).direction.setX(x + attacks.get(i).direction.getX());
      attacks.get(i).direction.setY(y + attacks.get(i).direction.getY());
    }
  }

  /**
   * When the attack marker is dropped near the player it snaps to the player plus
   * ATTACK_LABEL_OFFSET; in that branch the touch flags stay set.
   */
  public void release (int playerX, int playerY) {
    if (isSelected() && selectedAttack.attack.isTouched() && selectedAttack.attack.closeTo(playerX, playerY)) {
      selectedAttack.setX(playerX + Constants.ATTACK_LABEL_OFFSET);
      selectedAttack.setY(playerY + Constants.ATTACK_LABEL_OFFSET);
    } else {
      release();
    }
  }

  public void release () {
    if (isSelected()) {
      selectedAttack.attack.setTouched(false);
      selectedAttack.direction.setTouched(false);
    }
  }

  public void deselect () {
    selectedAttack = null;
  }

  /**
   * Returns at the first hit, so at most one attack fires per call; only heroes with ninja stars
   * count, and the fired attack stays spent until reset.
   */
  public AttackInfo update (ArrayList<Hero> heros) {
    for (int i = 0; i < attacks.size(); ++i) {
      for (int j = 0; j < heros.size(); ++j) {
        if (heros.get(j).hasNinjaStars() && attacks.get(i).attack.update(heros.get(j))) {
          heros.get(j).threwNinjaStar();
          return attacks.get(i).getAttackInfo();
        }
      }
    }
    return null;
  }

  public void draw (Canvas canvas) {
    for (int i = 0; i < attacks.size(); ++i) {
      attacks.get(i).draw(canvas);
    }
  }

  public void reset () {
    for (int i = 0; i < attacks.size(); ++i) {
      attacks.get(i).attack.reset();
    }
  }

  public boolean hasAttack () {
    return attacks.size() > 0;
  }

  /**
   * Needs at least one label; callers check hasAttack first.
   */
  public GameObject getLastAttack () {
    return attacks.get(attacks.size()-1).attack;
  }

  public GameObject getLastDirection () {
    return attacks.get(attacks.size()-1).direction;
  }
  
  /**
   * The label argument is only compared; drag moves whichever part of the selected label is
   * touched, and does nothing when none is selected. Returns false only for a null label.
   */
  public boolean snapToCorrectPosition (GameObject label, GameObjectBounds goBounds) {
    if (label == null) {
      return false;
    }
    if (label.getX() == goBounds.getCenterX() &&
        label.getY() == goBounds.getCenterY()) {
      return true;
    }
    drag(goBounds.getCenterX(), goBounds.getCenterY());
    release();
    return true;
  }
}
