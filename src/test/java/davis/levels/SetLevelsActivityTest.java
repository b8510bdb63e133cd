/*
 * Tests SetLevelsActivity, the strip of numbered level buttons whose beaten state is kept in
 * LevelsDatabase. On a first visit with nothing beaten, setup alone starts level 1. Tests pass the
 * game's result back with receiveResult, as a return from GameActivity would, then check which
 * level starts or opens next. Buttons are found by position in the levels RelativeLayout, and
 * other tests cover button widths during scrolling and the share prompt that opens one more level.
 */
package davis.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import davis.Host;
import davis.game.GameActivity;
import davis.game.GameDriver;
import davis.game.Model;
import davis.ninjatactics.Constants;
import davis.ninjatactics.R;

@RunWith(RobolectricTestRunner.class)
public class SetLevelsActivityTest {

    @Before
    public void setUp() {
        Host.start();
    }

    private static LevelsDatabase database() {
        return LevelsDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    private static Button button(Activity activity, int level) {
        // Level numbers start at 1 and child indices at 0, so level 3 is child 2; the cast expects
        // every child to be a Button.
        return (Button) ((RelativeLayout) activity.findViewById(R.id.levels)).getChildAt(level - 1);
    }

    @Test
    public void firstVisitStartsLevel1AndNextAfterAWinStartsLevel2() {
        SetLevelsActivity setLevels = Robolectric.buildActivity(SetLevelsActivity.class).setup().get();
        Intent first = shadowOf(setLevels).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), first.getComponent().getClassName());
        // The default of 0 makes a missing LEVEL_ID extra fail.
        assertEquals(1, first.getIntExtra(GameActivity.LEVEL_ID, 0));
        assertEquals(Level.SET, first.getIntExtra(GameActivity.LEVEL_TYPE, -1));

        GameDriver game = new GameDriver(first);
        game.draw(600, 1000, 1400, 1000);
        assertTrue(game.play());
        // Next and Replay take touches once the ninja has finished.
        for (int i = 0; i < 200 && game.model().getMode() != Model.EDIT_MODE; i++) {
            // After 200 ticks the loop gives up, and the tap below is made whatever the mode is.
            game.tick(1);
        }
        game.tap(game.button("next"));
        assertTrue(game.activity.isFinishing());
        assertEquals(SetLevelsActivity.NEXT, shadowOf(game.activity).getResultCode());

        // Hands back both the code and the game's result intent, with the first intent as the
        // request.
        shadowOf(setLevels).receiveResult(first, shadowOf(game.activity).getResultCode(),
                shadowOf(game.activity).getResultIntent());
        Intent next = shadowOf(setLevels).getNextStartedActivity();
        assertEquals(2, next.getIntExtra(GameActivity.LEVEL_ID, 0));
        // Level 2 is sent with SetLevels.levels[1], because the array starts at 0.
        assertEquals(SetLevels.levels[1], next.getStringExtra(GameActivity.LEVEL_AS_STRING));
        assertTrue(database().isSetBeaten(1));
    }

    @Test
    public void levelsOpenOneBeyondTheHighestBeatenAndBeatenOnesShowWon() {
        // With levels 1 and 2 beaten, buttons open up to 3, one past the highest beaten.
        database().setSetBeaten(1);
        database().setSetBeaten(2);
        SetLevelsActivity setLevels = Robolectric.buildActivity(SetLevelsActivity.class).setup().get();
        // With beaten levels already saved, setup starts no game.
        assertEquals(null, shadowOf(setLevels).getNextStartedActivity());
        assertTrue(button(setLevels, 3).isEnabled());
        assertFalse(button(setLevels, 4).isEnabled());
        assertFalse(button(setLevels, SetLevelsActivity.MAX_LEVEL).isEnabled());
        // Beaten level 2 is drawn in WIN_COLOR, while level 3, open but not beaten, is not.
        assertEquals(Constants.WIN_COLOR, button(setLevels, 2).getCurrentTextColor());
        assertNotEquals(Constants.WIN_COLOR, button(setLevels, 3).getCurrentTextColor());

        button(setLevels, 3).performClick();
        Intent intent = shadowOf(setLevels).getNextStartedActivity();
        assertEquals(3, intent.getIntExtra(GameActivity.LEVEL_ID, 0));
    }

    @Test
    public void buttonsGrowNearTheCentreAsTheStripScrolls() throws Exception {
        database().setSetBeaten(1);
        SetLevelsActivity setLevels = Robolectric.buildActivity(SetLevelsActivity.class).setup().get();
        SetLevelsScrollView strip = setLevels.findViewById(R.id.levelsScrollView);
        shadowOf(Looper.getMainLooper()).idle();
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // mOnScrollChangedListeners and its mData list are the platform ViewTreeObserver's own
        // fields; they are read between the DOWN and the MOVE.
        Object listeners = Host.field(strip.getViewTreeObserver(), "mOnScrollChangedListeners");
        int registered = ((List<?>) Host.field(listeners, "mData")).size();
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
        // Each touch of the strip leaves one scroll listener, not one more.
        assertEquals(registered, ((List<?>) Host.field(listeners, "mData")).size());
        int widest = widest(setLevels);
        // Scrolls by six button widths, using level 1's layout width.
        strip.scrollTo(strip.getScrollX() + 6 * button(setLevels, 1).getLayoutParams().width, 0);
        // A device's next frame tells the tree's scroll listeners; Robolectric draws no frames.
        Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        // dispatchOnScrollChanged is not public, so the method is made accessible before it is
        // invoked.
        dispatch.setAccessible(true);
        dispatch.invoke(strip.getViewTreeObserver());
        // The values compared are level numbers: after the scroll, the widest button must be one
        // further along the strip.
        assertTrue(widest(setLevels) > widest);
    }

    /**
     * Returns the level number of the widest button, not its width. A tie keeps the lower level,
     * since only a strictly wider button replaces the current one.
     */
    private static int widest(Activity activity) {
        int widest = 1;
        for (int level = 2; level <= SetLevelsActivity.MAX_LEVEL; level++) {
            if (button(activity, level).getLayoutParams().width
                    > button(activity, widest).getLayoutParams().width) {
                widest = level;
            }
        }
        return widest;
    }

    @Test
    public void sharingUnlocksTheNextLevel() {
        database().setSetBeaten(1);
        // One resolvable app for text/plain ACTION_SEND gives the app list a single item, and its
        // package is where the shared intent must go.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "messages.app";
        app.activityInfo.name = "messages.app.Send";
        app.nonLocalizedLabel = "Messages";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, app);

        SetLevelsActivity setLevels = Robolectric.buildActivity(SetLevelsActivity.class).setup().get();
        Button unlock = setLevels.findViewById(R.id.unlock);
        // The unlock label names level 3, the next one closed when only level 1 is beaten.
        assertEquals(setLevels.getString(R.string.set_levels_unlock, 3), unlock.getText().toString());
        assertFalse(button(setLevels, 3).isEnabled());

        unlock.performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the prompt leads to a second dialog listing the apps; the idle lets it
        // appear.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog apps = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(apps).clickOnItem(0);
        Intent shared = shadowOf(setLevels).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("messages.app", shared.getPackage());
        // Level 2 is the highest open to the player.
        assertEquals(setLevels.getString(R.string.set_levels_share_text, 2) + "\n"
                + setLevels.getString(R.string.google_link), shared.getStringExtra(Intent.EXTRA_TEXT));

        // RESULT_OK back from sharing opens level 3 only, and level 4 stays closed.
        shadowOf(setLevels).receiveResult(shared, Activity.RESULT_OK, null);
        assertTrue(button(setLevels, 3).isEnabled());
        assertFalse(button(setLevels, 4).isEnabled());
    }
}
