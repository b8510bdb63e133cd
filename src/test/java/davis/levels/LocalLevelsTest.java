/*
 * Tests LevelsActivity on its LOCAL sort against three levels that setUp saves in LevelsDatabase.
 * Each of them, named First, Second and Third, is a copy of the first set level. The static
 * helpers open, row, select, click and dialog drive the screen and idle the main looper after
 * steps that post work; OnlineLevelsTest imports them as well. Each test opens the screen, selects
 * a row by its position and clicks an action button, then checks both the adapter's rows and the
 * database.
 */
package davis.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import davis.Host;
import davis.custom.CustomActivity;
import davis.game.GameActivity;
import davis.game.GameDriver;
import davis.ninjatactics.Constants;
import davis.ninjatactics.R;

/**
 * The custom levels screen with the levels kept on this device.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalLevelsTest {
    /**
     * Comes from LevelsDatabase.getInstance for the application; it is used both to seed the
     * levels and to check what the screen wrote.
     */
    private LevelsDatabase database;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // AsyncTask work now runs at once on the calling thread, so a load finishes inside the
        // setup or click that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        database = LevelsDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The levels are saved in the order First, Second, Third; the LOCAL list shows the newest
        // first, so Third is row 0 and First is row 2.
        for (String name : new String[] {"First", "Second", "Third"}) {
            database.saveLevel(new Level(SetLevels.levels[0], RuntimeEnvironment.getApplication()), name);
        }
    }

    /** Opens the screen on the given sort, as the spinner picks it. */
    static LevelsActivity open(int sort) {
        LevelsActivity activity = Robolectric.buildActivity(LevelsActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.sort)).setSelection(sort);
        // The idle lets the spinner's selection listener, and any work it posts, run before the
        // rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static LevelInfo row(LevelsActivity activity, int position) {
        // The position indexes the adapter, not the visible children, so rows that were never laid
        // out can still be read.
        return (LevelInfo) ((ListView) activity.findViewById(R.id.levels)).getAdapter().getItem(position);
    }

    static void select(LevelsActivity activity, int position) {
        ListView list = activity.findViewById(R.id.levels);
        // Clicks with a null view and uses the position as the row id.
        list.performItemClick(null, position, position);
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling after the press lets work posted by the dialog's listener, such as a follow-up
        // dialog, finish before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        // Idles first so that a dialog shown by posted work exists; if no new dialog appeared, the
        // latest one is still the earlier dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theSpinnerOffersEachSortAndLocalListsNewestFirst() {
        LevelsActivity activity = open(LevelsActivity.LOCAL);
        Spinner sort = activity.findViewById(R.id.sort);
        String[] sorts = activity.getResources().getStringArray(R.array.levels_sort_options);
        // There are five sort options, and the fifth entry of the resource array must be the
        // levels_sort_option5 string.
        assertEquals(5, sort.getCount());
        assertEquals(activity.getString(R.string.levels_sort_option5), sorts[4]);
        assertEquals("Third", row(activity, 0).getName());
        assertEquals("Second", row(activity, 1).getName());
        assertEquals("First", row(activity, 2).getName());
        assertEquals(3, ((ListView) activity.findViewById(R.id.levels)).getAdapter().getCount());
    }

    @Test
    public void aWonLocalLevelIsMarkedBeaten() {
        LevelsActivity activity = open(LevelsActivity.LOCAL);
        select(activity, 1);
        activity.findViewById(R.id.play).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        // The default of -1 makes a missing LEVEL_TYPE extra fail.
        assertEquals(Level.LOCAL, intent.getIntExtra(GameActivity.LEVEL_TYPE, -1));

        GameDriver game = new GameDriver(intent);
        // The same stroke that wins the first set level wins this copy of it.
        game.draw(600, 1000, 1400, 1000);
        assertTrue(game.play());
        // The game's result code is handed back to the list screen by hand, as it would arrive on
        // the return from the game.
        shadowOf(activity).receiveResult(intent, shadowOf(game.activity).getResultCode(), null);
        assertEquals(LevelsActivity.BEAT, shadowOf(game.activity).getResultCode());
        // Only the played row, Second at position 1, turns beaten; Third at position 0 stays
        // unbeaten.
        assertTrue(row(activity, 1).isBeaten());
        assertFalse(row(activity, 0).isBeaten());
        assertTrue(database.isLocalBeaten(database.getLevelId("Second")));
        ListView list = activity.findViewById(R.id.levels);
        // Builds a fresh view for row 1 through the adapter to check that its name is drawn in
        // WIN_COLOR.
        TextView name = list.getAdapter().getView(1, null, list).findViewById(R.id.name);
        assertEquals(Constants.WIN_COLOR, name.getCurrentTextColor());
    }

    @Test
    public void renameRefusesANameInUse() {
        LevelsActivity activity = open(LevelsActivity.LOCAL);
        select(activity, 0);
        activity.findViewById(R.id.rename).performClick();
        AlertDialog rename = dialog();
        ((EditText) shadowOf(rename).getView()).setText("Cave");
        click(rename, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Cave", row(activity, 0).getName());
        // Once renamed, the old name has no id left: getLevelId gives -1.
        assertEquals(-1, database.getLevelId("Third"));

        // Nothing is selected again here, so the second rename acts on the row chosen earlier.
        activity.findViewById(R.id.rename).performClick();
        rename = dialog();
        ((EditText) shadowOf(rename).getView()).setText("First");
        click(rename, AlertDialog.BUTTON_POSITIVE);
        // A name already in use brings up a new dialog with the rename_failed message and leaves
        // Cave unchanged.
        assertEquals(activity.getString(R.string.rename_failed), shadowOf(dialog()).getMessage().toString());
        assertEquals("Cave", row(activity, 0).getName());
    }

    @Test
    public void deleteRemovesTheLevel() {
        LevelsActivity activity = open(LevelsActivity.LOCAL);
        select(activity, 1);
        activity.findViewById(R.id.delete).performClick();
        assertEquals(-1, database.getLevelId("Second"));
        assertEquals("Third", row(activity, 0).getName());
        assertEquals("First", row(activity, 1).getName());
        // Two of the three saved levels remain.
        assertEquals(2, database.getLevelsInfo().size());
    }

    @Test
    public void editOpensTheEditorWithTheLevelAndCreateAnEmptyOne() {
        LevelsActivity activity = open(LevelsActivity.LOCAL);
        select(activity, 2);
        activity.findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("First", edit.getStringExtra(CustomActivity.LEVEL_NAME));
        // The edit intent carries the row's data under level_as_string; the create intent below
        // must carry no such extra.
        assertEquals(row(activity, 2).getData(), edit.getStringExtra("level_as_string"));

        activity.findViewById(R.id.createlevel).performClick();
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomActivity.class.getName(), create.getComponent().getClassName());
        assertFalse(create.hasExtra("level_as_string"));
    }
}
