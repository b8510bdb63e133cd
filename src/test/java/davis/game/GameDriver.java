package davis.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSoundPool;

import davis.Host;
import davis.ninjatactics.Media;
import davis.ninjatactics.R;
import davis.objects.GameObject;

/**
 * Plays a level as a player and the GameThread would: touches on the panel in level
 * coordinates, and ticks of update() and draw 20 ms apart.
 */
public class GameDriver {
    public final GameActivity activity;
    public final GamePanel panel;
    /** Whether a hero died during the last play, told by the sound of its death. */
    public boolean died;
    private final int startX;
    private final int startY;
    private long downTime;

    public GameDriver(Intent intent) {
        activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        panel = (GamePanel) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        try {
            JSONObject start = new JSONObject(intent.getStringExtra(GameActivity.LEVEL_AS_STRING))
                    .getJSONArray("starts").getJSONObject(0);
            startX = start.getInt("x");
            startY = start.getInt("y");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        tick(1);
        // A tutorial shows its hints once the real clock has passed its start.
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        tick(1);
    }

    public static Intent intent(int levelId, int levelType, String level) {
        return new Intent().putExtra(GameActivity.LEVEL_ID, levelId)
                .putExtra(GameActivity.LEVEL_TYPE, levelType)
                .putExtra(GameActivity.LEVEL_AS_STRING, level);
    }

    public Model model() {
        return (Model) Host.field(panel, "model");
    }

    private float zoom() {
        return (Float) Host.field(panel, "zoom");
    }

    /** The screen position of a level position, while the view rests on the start. */
    private float screenX(int x) {
        return screen(x - startX + panel.getWidth() / 2, panel.getWidth());
    }

    private float screenY(int y) {
        return screen(y - startY + panel.getHeight() / 2, panel.getHeight());
    }

    private float screen(int model, int size) {
        // The panel truncates toward zero, so aim half a unit inside the wanted model unit.
        return size / 2 + (model + (model < 0 ? -0.5f : 0.5f) - size / 2) * zoom();
    }

    public void touchScreen(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        panel.onTouchEvent(event);
        event.recycle();
    }

    public void touch(int action, int x, int y) {
        touchScreen(action, screenX(x), screenY(y));
    }

    /** Taps one of the on-screen controls. */
    public void tap(GameObject button) {
        touchScreen(MotionEvent.ACTION_DOWN, (float) button.getX(), (float) button.getY());
        touchScreen(MotionEvent.ACTION_UP, (float) button.getX(), (float) button.getY());
    }

    public GameObject button(String name) {
        return (GameObject) Host.field(panel, name);
    }

    /**
     * Drags a finger through level positions given as x, y pairs, moving in steps of at most 20
     * units, with a tick between moves.
     */
    public void draw(int... points) {
        touch(MotionEvent.ACTION_DOWN, points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            int x0 = points[i - 2], y0 = points[i - 1], x1 = points[i], y1 = points[i + 1];
            int steps = Math.max(1, (int) Math.ceil(Math.hypot(x1 - x0, y1 - y0) / 20));
            for (int s = 1; s <= steps; s++) {
                touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * s / steps, y0 + (y1 - y0) * s / steps);
                tick(1);
            }
        }
        touch(MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
        tick(1);
    }

    /** Moves two fingers apart (or together) about the view's centre, from one span to another. */
    public static void pinch(View view, float fromSpan, float toSpan) {
        long downTime = SystemClock.uptimeMillis();
        fingers(view, downTime, MotionEvent.ACTION_DOWN, 1, fromSpan);
        fingers(view, downTime, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, fromSpan);
        for (int step = 1; step <= 10; step++) {
            fingers(view, downTime, MotionEvent.ACTION_MOVE, 2, fromSpan + (toSpan - fromSpan) * step / 10);
        }
        fingers(view, downTime, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, toSpan);
        fingers(view, downTime, MotionEvent.ACTION_UP, 1, toSpan);
    }

    private static void fingers(View view, long downTime, int action, int count, float span) {
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] places = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            places[i] = new MotionEvent.PointerCoords();
            places[i].x = view.getWidth() / 2f + (i == 0 ? -span : span) / 2;
            places[i].y = view.getHeight() / 2f;
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count,
                fingers, places, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /**
     * Drags a new attack from the attack button to (x, y), then its direction label, which starts
     * 350 to its right, toward (toX, toY).
     */
    public void attack(int x, int y, int toX, int toY) {
        GameObject button = button("attack");
        touchScreen(MotionEvent.ACTION_DOWN, (float) button.getX(), (float) button.getY());
        tick(1);
        touch(MotionEvent.ACTION_MOVE, x, y);
        tick(1);
        touch(MotionEvent.ACTION_UP, x, y);
        tick(1);
        draw(x + 350, y, toX, toY);
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            panel.update();
            // A new canvas each frame, as Robolectric's canvas keeps a record of what it drew.
            panel.onDraw(new Canvas(), true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public boolean won() {
        return (Boolean) Host.field(panel, "win");
    }

    /** Presses Play and runs until the level is won or the heroes stop. */
    public boolean play() {
        ShadowSoundPool sounds = shadowOf((SoundPool) Host.field(Media.class, "sp"));
        sounds.clearPlayed();
        tap(button("play"));
        for (int i = 0; i < 3000 && model().getMode() == Model.NINJA_MODE && !won(); i++) {
            tick(1);
        }
        died = sounds.wasResourcePlayed(R.raw.ninjapirate) || sounds.wasResourcePlayed(R.raw.ninjablock);
        return won();
    }
}
