/*
 * Runs LevelsActivity and a MySQLAccessor against a LevelServer on the port of the levels.host
 * system property. The server is started before each test and stopped after it. Tests seed the
 * server through the accessor's addLevel and rateLevel and seed local rows through LevelsDatabase.
 * They then drive the screen with the helpers from LocalLevelsTest and read the results back from
 * both the server and the database. The sort number given to open picks the list: LOCAL, 0, 2, 3
 * and 4 are used here.
 */
package davis.levels;

import static davis.levels.LocalLevelsTest.click;
import static davis.levels.LocalLevelsTest.dialog;
import static davis.levels.LocalLevelsTest.open;
import static davis.levels.LocalLevelsTest.row;
import static davis.levels.LocalLevelsTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import java.net.URI;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import davis.Host;
import davis.game.GameActivity;
import davis.game.GameDriver;
import davis.ninjatactics.R;
import stubs.LevelServer;

/**
 * The custom levels screen with the level server stand-in at the address the app is given.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineLevelsTest {
    private LevelServer server;
    private LevelsDatabase database;
    /**
     * A separate accessor lets the tests seed and read the server directly, alongside what the
     * activity does.
     */
    private final MySQLAccessor accessor = new MySQLAccessor();

    @Before
    public void setUp() throws Exception {
        Host.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Only the port is taken from levels.host.
        server = new LevelServer(URI.create(System.getProperty("levels.host")).getPort());
        server.start();
        database = LevelsDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void saveLocal(String name, String level, boolean beaten) throws Exception {
        database.saveLevel(new Level(level, RuntimeEnvironment.getApplication()), name);
        if (beaten) {
            // setLocalBeaten is keyed by the id of the name that was just saved.
            database.setLocalBeaten(database.getLevelId(name));
        }
    }

    private void addOnline(String name) {
        ArrayList<NameValuePair> values = new ArrayList<>();
        values.add(new BasicNameValuePair("name", name));
        values.add(new BasicNameValuePair("data", SetLevels.levels[0]));
        values.add(new BasicNameValuePair("user", "tester"));
        // Every add must answer SUCCESS; all of them carry the first set level's data and the user
        // tester.
        assertEquals(LevelsActivity.SUCCESS, accessor.addLevel(values));
    }

    private String submit(LevelsActivity activity, int position) {
        select(activity, position);
        activity.findViewById(R.id.submit).performClick();
        // Returns the message of the latest dialog after Submit; if no new dialog appeared, it
        // reads the previous one.
        return shadowOf(dialog()).getMessage().toString();
    }

    private static int count(LevelsActivity activity) {
        ListView list = activity.findViewById(R.id.levels);
        // Counts every adapter row, including any row that is not a level.
        return list.getAdapter().getCount();
    }

    @Test
    public void submitChecksTheLevelAndTellsTheServersAnswer() throws Exception {
        saveLocal("Cave", SetLevels.levels[0], true);
        saveLocal("Fresh", SetLevels.levels[0], false);
        // Bare is the first set level with its diamonds array replaced by an empty one.
        saveLocal("Bare", SetLevels.levels[0].replace("\"diamonds\":[{\"x\":1400,\"y\":1000}]",
                "\"diamonds\":[]"), true);
        saveLocal("", SetLevels.levels[0], true);
        LevelsActivity activity = open(LevelsActivity.LOCAL);

        // Newest first: the unnamed level is row 0, Bare row 1, Fresh row 2 and Cave row 3, so
        // each row trips a different check and only Cave passes.
        assertEquals(activity.getString(R.string.must_have_name), submit(activity, 0));
        assertEquals(activity.getString(R.string.must_have_treasure), submit(activity, 1));
        assertEquals(activity.getString(R.string.must_be_beatable), submit(activity, 2));
        assertEquals(activity.getString(R.string.level_submitted), submit(activity, 3));
        // A second submit of Cave is refused by its name, and the server still holds only one
        // level.
        assertEquals(activity.getString(R.string.name_already_used), submit(activity, 3));
        ArrayList<LevelInfo> online = accessor.getOnlineLevels(0, "newest");
        assertEquals(1, online.size());
        assertEquals("Cave", online.get(0).getName());
        // Element 1 of the database's name-value pairs for Cave must equal the data the server
        // returns.
        assertEquals(database.getLevelAsNameValuePairs(database.getLevelId("Cave")).get(1).getValue(),
                online.get(0).getData());
    }

    @Test
    public void twoInstallsOpeningCustomLevelsInTheSameSecondGetTwoUserNames() throws Exception {
        // The test treats a cleared level_preferences as a first run that makes up a new guest
        // name.
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("level_preferences", 0);
        open(LevelsActivity.LOCAL);
        // Both later first runs begin at the start of one second of the clock.
        Thread.sleep(1000 - System.currentTimeMillis() % 1000);
        // If the clock is 300 ms into a second, the sleep lasts 700 ms, so both later opens start
        // early in the same second.
        preferences.edit().clear().commit();
        open(LevelsActivity.LOCAL);
        // The default "guest" is what is read when no name was stored.
        String first = preferences.getString("guest", "guest");
        preferences.edit().clear().commit();
        open(LevelsActivity.LOCAL);
        assertNotEquals(first, preferences.getString("guest", "guest"));
    }

    @Test
    public void onlineSortsListTheServersLevelsInOrderAndThePagesComeAsTheListScrolls() {
        for (int i = 0; i < 40; i++) {
            // i*7 % 40 hits each of 0 to 39 exactly once (0, 7, 14, 21, 28, 35, 2, …), so the
            // names reach the server out of order.
            addOnline(String.format("Level %02d", i * 7 % 40));
        }
        // The later lines use positions 3, 5 and 9 of this first page.
        ArrayList<LevelInfo> newest = accessor.getOnlineLevels(0, "newest");
        // Level 5 gets two ratings and level 9 gets one, so the rating sort must put 5 first with
        // "2" and 9 second.
        accessor.rateLevel(newest.get(5).getId(), "rating", true);
        accessor.rateLevel(newest.get(5).getId(), "rating", true);
        accessor.rateLevel(newest.get(9).getId(), "rating", true);
        // Every one of the ten newest is downloaded once and won, but for the fourth.
        for (LevelInfo level : newest) {
            accessor.rateLevel(level.getId(), "downloads", true);
            if (level != newest.get(3)) {
                accessor.rateLevel(level.getId(), "wins", true);
            }
        }

        LevelsActivity activity = open(2);
        // While more pages remain, the list holds one row past the levels, and it is left out
        // here; what has loaded must be whole pages of ten, at least one page and not all 40.
        int loaded = count(activity) - 1;
        assertTrue(loaded >= 10 && loaded < 40 && loaded % 10 == 0);
        ListView list = activity.findViewById(R.id.levels);
        // Scrolled to its end, the list asks for the next page until the server has no more.
        for (int i = 0; i < 6; i++) {
            // Selecting the last row stands for scrolling to the end; six tries are more than the
            // four pages need.
            list.setSelection(count(activity) - 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // With all 40 loaded there is no extra row left, so the count is exactly 40.
        assertEquals(40, count(activity));
        for (int i = 0; i < 40; i++) {
            // Sort 2 lists the names in ascending order, so row i is Level i written with two
            // digits.
            assertEquals(String.format("Level %02d", i), row(activity, i).getName());
        }

        activity = open(3);
        assertEquals(newest.get(5).getName(), row(activity, 0).getName());
        assertEquals("2", row(activity, 0).getRating());
        assertEquals(newest.get(9).getName(), row(activity, 1).getName());

        activity = open(4);
        // Sort 4 puts first the only level downloaded but never won, at 0/1, which reads as wins
        // over downloads.
        assertEquals(newest.get(3).getName(), row(activity, 0).getName());
        assertEquals("0/1", row(activity, 0).getDifficulty());
    }

    @Test
    public void playingAnOnlineLevelCountsADownloadAndAFirstWinAWinAndAVote() {
        addOnline("Cave");
        LevelsActivity activity = open(3);
        select(activity, 0);
        activity.findViewById(R.id.play).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Level.ONLINE, intent.getIntExtra(GameActivity.LEVEL_TYPE, -1));
        // The play click alone has counted a download: 0 wins out of 1.
        assertEquals("0/1", accessor.getOnlineLevels(0, "newest").get(0).getDifficulty());

        GameDriver game = new GameDriver(intent);
        game.draw(600, 1000, 1400, 1000);
        assertTrue(game.play());
        shadowOf(activity).receiveResult(intent, shadowOf(game.activity).getResultCode(), null);
        // The positive button of the dialog shown after the win is pressed before the server
        // counts are read.
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        LevelInfo level = accessor.getOnlineLevels(0, "newest").get(0);
        assertEquals("1/1", level.getDifficulty());
        assertEquals("1", level.getRating());
        assertEquals("1", row(activity, 0).getRating());
        assertTrue(row(activity, 0).isBeaten());
        assertTrue(database.isOnlineBeaten(level.getId()));

        activity.findViewById(R.id.play).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), LevelsActivity.BEAT, null);
        // A second BEAT for the same level leaves the server at 1/1.
        assertEquals("1/1", accessor.getOnlineLevels(0, "newest").get(0).getDifficulty());
    }

    @Test
    public void withoutAServerTheListShowsTheErrorRowAndSubmitSaysNoConnection() throws Exception {
        // Stopped before the screen opens, so every request to it fails.
        server.stop();
        saveLocal("Cave", SetLevels.levels[0], true);
        LevelsActivity activity = open(0);
        assertEquals("Cave", row(activity, 0).getName());
        // The failed load shows as an error row named Error connecting, placed after the local
        // row.
        assertTrue(row(activity, 1).isError());
        assertEquals("Error connecting", row(activity, 1).getName());
        // Cave passes the local checks, so the submit reaches the network; the message is two
        // strings joined by a blank line.
        assertEquals(activity.getString(R.string.no_connection1) + "\n\n"
                + activity.getString(R.string.no_connection2), submit(activity, 0));
    }
}
