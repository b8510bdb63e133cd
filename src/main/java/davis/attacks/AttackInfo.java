package davis.attacks;

/**
 * Where a thrown star starts (x1, y1) and the point it heads for (x2, y2).
 */
public class AttackInfo {

  private final double x1;
  private final double y1;
  private final double x2;
  private final double y2;

  public AttackInfo (double x1, double y1, double x2, double y2) {
    this.x1 = x1;
    this.y1 = y1;
    this.x2 = x2;
    this.y2 = y2;
  }

  public double getX1 () {
    return x1;
  }

  public double getY1 () {
    return y1;
  }

  public double getX2 () {
    return x2;
  }

  public double getY2 () {
    return y2;
  }
}
