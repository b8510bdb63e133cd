/*
 * Keeps a polyline of points that begins at the construction point and draws it as joined
 * segments. It also replays the points by steering a Hero toward one point at a time. Subclasses
 * supply their own drawing, dragging and reset. update is called repeatedly and moves playNum
 * forward until every point has been consumed. It then returns false and rewinds to the first
 * point, so the next call starts the replay again.
 */
package davis.paths;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import davis.ninjatactics.Constants;
import davis.objects.Block;
import davis.objects.GameObject;
import davis.objects.Hero;
import davis.tutorials.bounds.Bounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class for a path
 *
 */
abstract class PathObject {
    /**
     * The constructor seeds this list with the start point, so lastX and lastY have an element to
     * read from the moment the object exists.
     */
    final ArrayList<Pt> path;
    /**
     * Index of the point update is steering toward; a value equal to path.size() means the replay
     * is finished.
     */
    int playNum;
    PathObject(double x, double y){
        playNum = 0;
        path = new ArrayList<>();
        path.add(new Pt(x, y));
    }
    public void addPt(double x, double y){
        path.add(new Pt(x, y));
    }
    /**
     * The coordinate is truncated rather than rounded, so 12.7 gives 12.
     */
    public synchronized int lastX(){
        return (int) path.get(path.size()-1).x;
    }
    public synchronized int lastY(){
        return (int) path.get(path.size()-1).y;
    }
    public abstract void draw(Canvas c);
    public abstract void drag(int x, int y, List<GameObject> platforms, List<Block> blocks);
    public abstract void reset();
    /**
     * Shifts every point in place by the same offset; for example (5, -3) turns (10, 10) into (15,
     * 7).
     */
    public void move(int x, int y){
        for(int i = 0; i < path.size(); i++){
            path.get(i).x += x;
            path.get(i).y += y;
        }
    }
    /**
     * moveTo starts at the first point and each later point adds a lineTo, so a one-point path
     * draws no segment; the guard lets an empty path draw an empty Path.
     */
    synchronized void draw(Canvas c, Paint p) {
        Path f = new Path();
        if(!path.isEmpty()){
            f.moveTo((int) path.get(0).x, (int) path.get(0).y);
        }
        for (int i = 1; i < path.size(); i++) {
            f.lineTo((int) path.get(i).x, (int) path.get(i).y);
        }
        c.drawPath(f, p);
    }
    /**
     * Returns false exactly once per replay, at the call after the last point is consumed, and
     * sets playNum back to 0 at that moment.
     */
    public boolean update(Hero ninja, boolean ladder, boolean fall) {
        if (playNum >= path.size()) {
            playNum = 0;
            return false;
        } else {
            boolean run = false;
            boolean y = false;
            boolean x = false;
            double heroBottom;
            // When the hero is within one width of the target horizontally, getY() is compared
            // with the target y; otherwise getBottom() is used.
            if(Math.abs(ninja.getX() - path.get(playNum).x) < ninja.getWidth()){
                heroBottom = ninja.getY();
            } else {
                heroBottom = ninja.getBottom();
            }
            // Both axis tests use an open window of FOLLOW_LINE_EXACTNESS on either side, so a
            // distance exactly equal to it does not count as reached.
            if (heroBottom > path.get(playNum).y - Constants.FOLLOW_LINE_EXACTNESS && heroBottom < path.get(playNum).y + Constants.FOLLOW_LINE_EXACTNESS) {
                y = true;
            }
            if (ninja.getX() > path.get(playNum).x - Constants.FOLLOW_LINE_EXACTNESS && ninja.getX() < path.get(playNum).x + Constants.FOLLOW_LINE_EXACTNESS) {
                x = true;
            }
            // Vertical steps happen only on a ladder; run is set only when the move call returns
            // true.
            if (ladder && !y) {
                if(heroBottom < path.get(playNum).y && ninja.yMove(Constants.MOVE_SPEED)){
                    run = true;
                } else if(heroBottom > path.get(playNum).y && ninja.yMoveUpFromLadder(-Constants.MOVE_SPEED)){
                    run = true;
                }
            }
            if (!x) {
                if(ninja.getX() < path.get(playNum).x && ninja.xMove(Constants.MOVE_SPEED)){
                    run = true;
                } else if(ninja.getX() > path.get(playNum).x && ninja.xMove(-Constants.MOVE_SPEED)){
                    run = true;
                }
            }
            // Animation priority is ladder, then fall, then run, then stand, so a hero that is
            // falling is never shown running.
            if(ladder){
                ninja.climb();
            } else if(fall){
                ninja.fall();
            } else if(run){
                ninja.run();
            } else {
                ninja.stand();
            }
            // While falling off a ladder, the hero moves by its own y speed. Any y past the
            // target's y counts as reached, so a fall that overshoots the point does not stall the
            // replay.
            if(fall && !ladder) {
                if(ninja.yMove(ninja.getYSpeed())){
                    run = true;
                }
                if(ninja.getY() > path.get(playNum).y){
                    y = true;
                }
            }
            // A point is skipped when no move succeeded in this call, so a blocked hero moves on
            // instead of stalling. Otherwise the point is only consumed once both axes are within
            // tolerance.
            if (!run || (x && y)) {
                playNum++;
            }
            return true;
        }
    }
    /**
     * Edges are inclusive: a point lying exactly on a bound stays inside. An empty path returns
     * false.
     */
    public synchronized boolean outBounds(Bounds b){
        for(int i = 0; i < path.size(); i++){
            if(path.get(i).x < b.getMinX() || path.get(i).x > b.getMaxX() || path.get(i).y < b.getMinY() || path.get(i).y > b.getMaxY()){
                return true;
            }
        }
        return false;
    }
    /**
     * Mutable, non-static inner point type; move changes its fields directly.
     */
    class Pt{
        double x, y;
        Pt(double px, double py){
            x = px;
            y = py;
        }
    }
}
