/*
 * Exercises the level editor through its touch handler. Each test opens CustomActivity, keeps its
 * panel in fields, and feeds it MotionEvents built at screen pixels. Level positions become pixels
 * through the panel's private zoom, while buttons are touched at their own positions, which are
 * already pixels. Results are read from the panel's private object lists, and from LevelsDatabase
 * once a save has gone through the name dialog.
 */
package davis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import davis.Host;
import davis.game.GameDriver;
import davis.levels.Level;
import davis.levels.LevelInfo;
import davis.levels.LevelsActivity;
import davis.levels.LevelsDatabase;
import davis.levels.SetLevels;
import davis.ninjatactics.Constants;
import davis.ninjatactics.R;
import davis.objects.GameObject;

/**
 * The level editor, driven by touches in its own coordinates: a new level's start rests at the
 * centre of the 854 by 480 screen, (427, 240), and objects land on the 100 grid around it.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomPanelTest {
    /**
     * Set by open in each test; every helper below acts on the panel opened last.
     */
    private CustomActivity activity;
    private CustomPanel panel;

    @Before
    public void setUp() {
        Host.start();
        // Any AsyncTask runs at once on the calling thread, so work that a save hands off is done
        // before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(CustomActivity.class, intent).setup().get();
        panel = (CustomPanel) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        panel.update();
    }

    private float screen(double position, int size) {
        float zoom = (Float) Host.field(panel, "zoom");
        // Keeps the panel's centre fixed and scales the distance from it by zoom, adding half a
        // unit to land inside the wanted one; with width 854 and zoom 0.5, position 627 gives 427
        // + (627.5 - 427) * 0.5 = 527.25.
        return size / 2 + (float) (position + 0.5 - size / 2) * zoom;
    }

    private void touchScreen(int action, double x, double y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, (float) x, (float) y, 0);
        panel.onTouchEvent(event);
        event.recycle();
    }

    private void touch(int action, double x, double y) {
        touchScreen(action, screen(x, panel.getWidth()), screen(y, panel.getHeight()));
    }

    private GameObject button(String name) {
        return (GameObject) Host.field(panel, name);
    }

    private void tap(String name) {
        // Button positions are already screen pixels, so they bypass screen().
        touchScreen(MotionEvent.ACTION_DOWN, button(name).getX(), button(name).getY());
        touchScreen(MotionEvent.ACTION_UP, button(name).getX(), button(name).getY());
    }

    /** Drags a new object of the chosen kind from the item button to (x, y). */
    private void place(int x, int y) {
        // The press lands on the item button in pixels, while the move and release are level
        // positions; the new object comes to rest on the grid, as one dropped at 664, 553 rests at
        // 627, 540.
        touchScreen(MotionEvent.ACTION_DOWN, button("itemButton").getX(), button("itemButton").getY());
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void drag(double x, double y, double toX, double toY) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    private void dragToTrash(GameObject object) {
        touch(MotionEvent.ACTION_DOWN, object.getX(), object.getY());
        // Picks the object up at its level position, then releases it over the trash button at
        // that button's pixel position.
        touchScreen(MotionEvent.ACTION_MOVE, button("trashButton").getX(), button("trashButton").getY());
        touchScreen(MotionEvent.ACTION_UP, button("trashButton").getX(), button("trashButton").getY());
    }

    private List<?> objects(String kind) {
        // Kind names must match the panel's field names, since each list is read by reflection.
        return (List<?>) Host.field(panel, kind);
    }

    private GameObject object(String kind, int index) {
        return (GameObject) objects(kind).get(index);
    }

    private void assertAt(double x, double y, GameObject object) {
        assertEquals(x, object.getX(), 0);
        assertEquals(y, object.getY(), 0);
    }

    private void save(String name) {
        tap("saveButton");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachKindIsPlacedOnTheGridAndForwardAndBackwardCycleTheKind() {
        open(new Intent());
        String[] kinds = {"platforms", "ladders", "enemies", "diamonds", "groundStars", "blocks", "starts"};
        for (int kind = 0; kind < kinds.length; kind++) {
            // Each kind goes 300 units right of the last, and the forward tap after it selects the
            // next kind, in the order of the kinds array.
            place(664 + 300 * kind, 553);
            tap("forwardButton");
        }
        for (int kind = 0; kind < kinds.length; kind++) {
            List<?> placed = objects(kinds[kind]);
            assertAt(627 + 300 * kind, 540, (GameObject) placed.get(placed.size() - 1));
        }
        // A rope is placed beside its block.
        assertAt(627 + 300 * 5 - 200, 540, object("ropes", 0));
        assertEquals(1, objects("ropeConnections").size());
        // The editor's own start plus the one placed here.
        assertEquals(2, objects("starts").size());

        assertEquals(15, Host.field(button("itemButton"), "bitmapId"));
        // Backward taps change the item shown, checked through the bitmap id the item button holds
        // after each tap.
        tap("backwardButton");
        assertEquals(14, Host.field(button("itemButton"), "bitmapId"));
        tap("backwardButton");
        assertEquals(20, Host.field(button("itemButton"), "bitmapId"));
    }

    @Test
    public void objectsDragAndTheTrashDeletesThemButTheLastStartAndTheViewPansAndZooms() {
        open(new Intent());
        place(627, 540);
        // Dropped 219 and 119 units from its grid point, the platform rests on the grid point 827,
        // 640.
        drag(627, 540, 846, 659);
        assertAt(827, 640, object("platforms", 0));

        for (int i = 0; i < 5; i++) {
            // Five forward taps from the first kind select blocks, the sixth kind.
            tap("forwardButton");
        }
        place(1227, 540);
        assertAt(1027, 540, object("ropes", 0));
        assertAt(1227, 540, object("blocks", 0));
        // Trashing a block also removes its rope and their connection.
        dragToTrash(object("blocks", 0));
        assertEquals(0, objects("ropes").size());
        assertEquals(0, objects("blocks").size());
        assertEquals(0, objects("ropeConnections").size());

        dragToTrash(object("platforms", 0));
        assertEquals(0, objects("platforms").size());
        dragToTrash(object("starts", 0));
        // The editor's only remaining start cannot be trashed, so one is left.
        assertEquals(1, objects("starts").size());

        GameObject start = object("starts", 0);
        double x = start.getX();
        double y = start.getY();
        // A drag that starts away from every object pans the view, and the start's stored position
        // moves with it by -100, -100.
        drag(1500, 1000, 1400, 900);
        assertAt(x - 100, y - 100, start);
        float zoom = (Float) Host.field(panel, "zoom");
        // Spreading two fingers from 200 to 400 pixels apart zooms in.
        GameDriver.pinch(panel, 200, 400);
        assertTrue((Float) Host.field(panel, "zoom") > zoom);
    }

    @Test
    public void aLevelBuiltAndSavedIsListedAndPlays() {
        LevelsActivity levels = Robolectric.buildActivity(LevelsActivity.class).setup().get();
        // Opens the editor with the intent the list itself started, so the result can be handed
        // back to the list below.
        levels.findViewById(R.id.createlevel).performClick();
        Intent create = shadowOf(levels).getNextStartedActivity();
        open(create);
        for (int x = 327; x <= 1127; x += 100) {
            // Nine platforms at y 440, from x 327 to 1127.
            place(x, 440);
        }
        for (int i = 0; i < 3; i++) {
            tap("forwardButton");
        }
        // Three forward taps select diamonds; the diamond goes at the start's height, 500 units
        // right of it.
        place(927, 240);
        save("Built");
        assertTrue(activity.isFinishing());
        assertEquals(LevelsActivity.SAVED, shadowOf(activity).getResultCode());

        // The editor's result is passed to the list by hand, as the list would receive it when the
        // editor finishes.
        shadowOf(levels).receiveResult(create, LevelsActivity.SAVED, shadowOf(activity).getResultIntent());
        ListView list = levels.findViewById(R.id.levels);
        assertEquals("Built", ((LevelInfo) list.getAdapter().getItem(0)).getName());
        list.performItemClick(null, 0, 0);
        levels.findViewById(R.id.play).performClick();
        // Saving shifts x by 250 - 327 = -77 and y by 250 - 240 = 10, so the start at 427, 240 is
        // played at 350, 250 and the diamond at 927, 240 at 850, 250, the two ends of the walk
        // drawn below.
        GameDriver game = new GameDriver(shadowOf(levels).getNextStartedActivity());
        // Saved with the smallest x and y moved to 250.
        game.draw(350, 250, 850, 250);
        assertTrue(game.play());
    }

    @Test
    public void theSavedHeightSpansTheLowestObjectAfterTheFirstStartIsTrashed() throws Exception {
        open(new Intent());
        // A platform 1500 units below where the second start will go.
        place(627, 2040);
        for (int i = 0; i < 6; i++) {
            tap("forwardButton");
        }
        place(627, 540);
        // Trashing the editor's first start, at y 240, leaves the placed start at 540 as the
        // highest object.
        dragToTrash(object("starts", 0));
        save("Deep");
        LevelsDatabase database = LevelsDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The expected span is 2040 - 540 = 1500; had the trashed start at 240 still counted, it
        // would be 1800.
        int height = new Level(database.getLevelsInfo().get(0).getData(), RuntimeEnvironment.getApplication()).getMapY();
        assertEquals(1500 + Constants.getScreenBuffer(activity), height);
    }

    @Test
    public void editingALevelAndSavingItUnderItsNameAsksToOverwrite() throws Exception {
        LevelsDatabase database = LevelsDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Stores a set level under the name the editor is then opened with, so the save below
        // clashes with it.
        database.saveLevel(new Level(SetLevels.levels[0], RuntimeEnvironment.getApplication()), "Cave- 2");
        int oldId = database.getLevelId("Cave- 2");
        open(new Intent().putExtra(CustomActivity.LEVEL_NAME, "Cave- 2")
                .putExtra("level_as_string", SetLevels.levels[0]));
        // Opening with a level string loads that level's objects, here its 23 platforms.
        assertEquals(23, objects("platforms").size());
        for (int i = 0; i < 3; i++) {
            tap("forwardButton");
        }
        place(627, 40);
        // Stored as "Cave- 2", the name that it overwrites.
        save("Cave: 2");
        AlertDialog overwrite = ShadowAlertDialog.getLatestAlertDialog();
        // The message shows the name as it was typed, not as it is stored.
        assertEquals("Cave: 2 " + activity.getString(R.string.already_exists1) + "\n"
                + activity.getString(R.string.already_exists2), shadowOf(overwrite).getMessage().toString());
        overwrite.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        int newId = database.getLevelId("Cave- 2");
        // Overwriting stores the level under a new id and leaves only one level.
        assertTrue(newId != oldId);
        assertEquals(1, database.getLevelsInfo().size());
        // Two diamonds are stored, so the saved data holds the edit.
        assertEquals(2, new Level(database.getLevelsInfo().get(0).getData(),
                RuntimeEnvironment.getApplication()).getDiamondLocations().size());
    }
}
