/*
 * Shows a list of game levels, combining levels stored locally in a LevelsDatabase with pages of
 * online levels fetched in the background, and lets the player play, edit, create, delete, rename
 * or upload the checked entry. The spinner position in currentSort picks what is shown. updateUI
 * rebuilds the adapter for that choice and, for every choice but the local-only one, installs an
 * endless-scroll listener whose getMore starts a getLevels task that appends the next online page.
 * Buttons launch the game or editor with request codes, and onActivityResult uses those codes to
 * record wins, update the row and, for online levels, send counters and an optional vote through
 * RateLevel. Network work goes through MySQLAccessor inside AsyncTasks whose results are applied
 * on the UI thread.
 */
package davis.levels;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import davis.custom.CustomActivity;
import davis.game.GameActivity;
import davis.ninjatactics.Media;
import davis.ninjatactics.R;

import java.util.ArrayList;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LevelsActivity extends Activity {
    /**
     * SUCCESS, NO_CONNECTION, MUST_HAVE_UNIQUE_NAME and PLEASE_UPDATE_APP are compared with the
     * value returned by accessor.addLevel. The private negative codes are set by sendLevel itself
     * when a local check fails before any network call. SAVED and BEAT are compared with child
     * activity result codes.
     */
    public static final int SUCCESS = 1;
    public static final int NO_CONNECTION = 0;
    public static final int MUST_HAVE_UNIQUE_NAME = -1;
    private static final int MUST_HAVE_A_NAME = -2;
    private static final int MUST_BE_BEATEN = -3;
    public static final int PLEASE_UPDATE_APP = -4;
    private static final int MUST_HAVE_TREASURE = -5;
    public static final int SAVED = 5;
    public static final int BEAT = 4;
    /**
     * ALL, LOCAL and the ONLINE_ values are positions in the levels_sort_options spinner array,
     * and they are also passed to LevelInfoAdapter as its sort mode, so their order must match
     * that array.
     */
    public static final int LOCAL = 1;
    private static final int ALL = 0;
    private static final int ONLINE_NAME = 2;
    private static final int ONLINE_RATING = 3;
    private static final int ONLINE_DIFFICULTY = 4;
    /**
     * Sort keys sent to the server by getLevels. Any spinner position without its own case falls
     * back to newest.
     */
    private static final String SORT_BY_NAME = "name";
    private static final String SORT_BY_NEWEST = "newest";
    private static final String SORT_BY_DIFFICULTY = "difficulty";
    private static final String SORT_BY_RATING = "rating";
    /**
     * Used both as the preference key for the player name and as its default value, so a first run
     * reads "guest" and then generates a name.
     */
    private static final String DEFAULT_USER = "guest";
    private static final String PREFERENCES_LEVELS = "level_preferences";
    private static final String LAST_SELECTED_SORT = "last_selected_sort";
    /**
     * Request codes that let onActivityResult tell which child activity returned.
     */
    private static final int GAME_ACTIVITY_FOR_LOCAL_LEVEL = 1;
    private static final int GAME_ACTIVITY_FOR_ONLINE_LEVEL = 2;
    private static final int CUSTOM_ACTIVITY = 3;
    /**
     * Counter field names passed to RateLevel along with a level id and a direction.
     */
    private static final String RATING = "rating";
    private static final String WINS = "wins";
    private static final String DOWNLOADS = "downloads";
    /**
     * Player name stored in preferences and sent with every uploaded level.
     */
    private String user;
    private int currentSort = ALL;
    /**
     * Id of the level last launched from play or edit. onActivityResult reads this field instead
     * of the result intent, and -1 means no level.
     */
    private int levelId = -1;
    /**
     * Holds this activity so the anonymous listeners and inner tasks can reach it.
     */
    private Activity context;
    private Spinner sort;
    private ListView levels;
    private Button play;
    private Button edit;
    private Button delete;
    private Button rename;
    private Button submit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.levels);
        context = this;

        // Restoring the sort here, before the spinner selection is set, means the first list built
        // by updateUI uses the restored sort.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(LAST_SELECTED_SORT)) {
                currentSort = savedInstanceState.getInt(LAST_SELECTED_SORT);
            }
        }

        SharedPreferences preferences = getSharedPreferences(
                                                PREFERENCES_LEVELS,
                                                MODE_PRIVATE);

        // The key and the default are the same string, so a missing entry reads as "guest" and the
        // branch below creates a name.
        user = preferences.getString(
                        DEFAULT_USER,
                        DEFAULT_USER);

        // Runs only while the stored name is still the plain default. nextInt(999999) gives 0 to
        // 999998, so a new player gets a name such as guest48213. apply writes it in the
        // background, so later launches reuse the same name.
        if (user.equals(DEFAULT_USER)) {
            // Random's own seed differs per run, so two installs set up in the same second
            // still get different names.
            Random random = new Random();

            user = user + random.nextInt(999999);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(DEFAULT_USER, user);
            editor.apply();
        }

        Button create = findViewById(R.id.createlevel);
        play = findViewById(R.id.play);
        edit = findViewById(R.id.edit);
        delete = findViewById(R.id.delete);
        rename = findViewById(R.id.rename);
        submit = findViewById(R.id.submit);

        ((TextView) findViewById(R.id.name)).setText(R.string.levels_name);
        ((TextView) findViewById(R.id.rating)).setText(R.string.levels_rating);
        ((TextView) findViewById(R.id.difficulty)).setText(R.string.levels_difficulty);

        levels = findViewById(R.id.levels);
        sort = findViewById(R.id.sort);

        // Opens the editor empty. A SAVED result comes back to onActivityResult under
        // CUSTOM_ACTIVITY and refreshes the list.
        create.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Media.getInstance(context).playButton();

                Intent launcher = new Intent().setClass(context, CustomActivity.class);
                launcher.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(launcher, CUSTOM_ACTIVITY);
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Media.getInstance(context).playButton();

                // Stored in the field because onActivityResult has no other way to know which
                // level finished.
                levelId = getSelectedLevelInfo().getId();

                Intent launcher = new Intent().setClass(context, GameActivity.class);
                launcher.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                launcher.putExtra(GameActivity.LEVEL_ID, levelId);
                launcher.putExtra(GameActivity.LEVEL_AS_STRING, getSelectedLevelInfo().getData());

                // Local and online levels use different request codes so that a win is recorded in
                // the matching beaten table.
                if (getSelectedLevelInfo().isLocal()) {
                    launcher.putExtra(GameActivity.LEVEL_TYPE, Level.LOCAL);
                    startActivityForResult(launcher, GAME_ACTIVITY_FOR_LOCAL_LEVEL);
                } else {
                    launcher.putExtra(GameActivity.LEVEL_TYPE, Level.ONLINE);
                    startActivityForResult(launcher, GAME_ACTIVITY_FOR_ONLINE_LEVEL);

                    // Every play of an online level that is not yet beaten on this device sends a
                    // downloads increment. For example, level 42 not beaten leads to RateLevel(42,
                    // "downloads", true). Once it is beaten, later plays send nothing.
                    if (levelId != -1
                            && !LevelsDatabase
                                    .getInstance(context)
                                    .isOnlineBeaten(levelId)) {
                        new RateLevel(levelId, DOWNLOADS, true)
                            .execute();
                    }
                }
            }
        });

        // Passes the level's name and serialized data to the editor under the same request code as
        // create, so saving an edited level refreshes the list the same way.
        edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Media.getInstance(context).playButton();

                LevelInfo levelInfo = getSelectedLevelInfo();

                if (levelInfo == null) {
                    return;
                }

                levelId = levelInfo.getId();

                Intent launcher = new Intent().setClass(context, CustomActivity.class);
                launcher.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                launcher.putExtra(CustomActivity.LEVEL_NAME, levelInfo.getName());
                launcher.putExtra(GameActivity.LEVEL_AS_STRING, levelInfo.getData());

                startActivityForResult(launcher, CUSTOM_ACTIVITY);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Media.getInstance(context).playButton();
                // The row is removed from the database first, and then from the adapter at the
                // checked position. updateButtons on that same position then re-evaluates whatever
                // row has moved into that slot.
                LevelsDatabase db = LevelsDatabase.getInstance(context);
                db.deleteLevel(getSelectedLevelInfo().getId());
                ((LevelInfoAdapter) levels.getAdapter())
                    .localRemove(levels.getCheckedItemPosition());
                ((LevelInfoAdapter) levels.getAdapter()).notifyDataSetChanged();
                updateButtons(levels.getCheckedItemPosition());
            }
        });

        // Opens a dialog with an EditText prefilled with the current name. The in-memory LevelInfo
        // is changed only when renameLevel returns true, so the list never shows a name the
        // database rejected.
        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Media.getInstance(context).playButton();

                final LevelInfo level = getSelectedLevelInfo();

                if (level == null) {
                    return;
                }

                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                AlertDialog alertDialog = alert.create();
                alertDialog.setMessage(context.getString(R.string.level_name));

                final EditText levelNameText = new EditText(context);
                levelNameText.setText(level.getName());
                alertDialog.setView(levelNameText);

                alertDialog.setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    context.getString(R.string.levels_rename),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String name = levelNameText.getText().toString();

                            LevelsDatabase db = LevelsDatabase.getInstance(context);

                            if (db.renameLevel(level.getId(), name)) {
                                level.setName(name);
                                ((LevelInfoAdapter) levels.getAdapter()).notifyDataSetChanged();
                            } else {
                                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                                AlertDialog alertDialog = alert.create();
                                alertDialog.setMessage(context.getString(R.string.rename_failed));

                                alertDialog.setButton(
                                    AlertDialog.BUTTON_POSITIVE,
                                    getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });

                                // Showing a dialog on an activity that is finishing can fail with
                                // a window token error, so each alert in this class is shown only
                                // while the activity is alive.
                                if (!context.isFinishing()) {
                                    alertDialog.show();
                                }
                            }
                        }
                    });

                alertDialog.setButton(
                    AlertDialog.BUTTON_NEGATIVE,
                    context.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                if (!context.isFinishing()) {
                    alertDialog.show();
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Media.getInstance(context).playButton();
                // All checks and the upload run in sendLevel, which shows its own progress and
                // result dialogs.
                new sendLevel().execute();
            }
        });

        levels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                                AdapterView<?> parent,
                                View view,
                                int position,
                                long id) {
                // Tapping a row is the normal way the checked position and the button states
                // change.
                updateButtons(position);
            }
        });

        // A transparent cache hint keeps the list from drawing a solid color behind rows while
        // scrolling.
        levels.setCacheColorHint(Color.TRANSPARENT);

        // The order of the spinner entries must match ALL, LOCAL and the ONLINE_ position
        // constants.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
                this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.levels_sort_options));

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sort.setAdapter(adapter);
        // setSelection runs before the listener is attached. Any initial selection event then
        // reports the same position as currentSort, so the check below stops it from rebuilding
        // the list a second time.
        sort.setSelection(currentSort);
        sort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(
                                AdapterView<?> parent,
                                View view,
                                int position,
                                long id) {
                // Re-selecting the current entry does nothing, so scroll position and online rows
                // already loaded are kept.
                if (currentSort != position) {
                    currentSort = position;
                    updateUI();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Builds the first list. It is the only updateUI call in onCreate, since the spinner
        // listener ignores the unchanged position.
        updateUI();
    }

    /**
     * Play and edit need a row that is not an error entry. Delete, rename and submit need a local
     * row. The row is then marked checked and the adapter is told its index, so highlighting and
     * getSelectedLevelInfo follow the same position.
     */
    private void updateButtons(int position) {
        if (!((LevelInfoAdapter) levels.getAdapter())
                .isError(position)) {
            play.setEnabled(true);
            edit.setEnabled(true);
        } else {
            play.setEnabled(false);
            edit.setEnabled(false);
        }

        if (((LevelInfoAdapter) levels.getAdapter())
                .isLocal(position)) {
            delete.setEnabled(true);
            rename.setEnabled(true);
            submit.setEnabled(true);
        } else {
            delete.setEnabled(false);
            rename.setEnabled(false);
            submit.setEnabled(false);
        }
        levels.setItemChecked(position, true);
        ((LevelInfoAdapter) levels.getAdapter())
            .setSelectedIndex(position);
    }

    private LevelInfo getSelectedLevelInfo() {
        // Reads the list's checked position, which is set by updateUI (row 0) and by
        // updateButtons.
        return ((LevelInfo) levels.getAdapter().getItem(levels.getCheckedItemPosition()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Read before the branches so the vote dialog's listeners update the same row object that
        // was checked when the result arrived.
        LevelInfo levelInfo = getSelectedLevelInfo();

        // A local win is written only the first time, so repeated wins leave the database
        // untouched.
        if (requestCode == GAME_ACTIVITY_FOR_LOCAL_LEVEL &&
                resultCode == BEAT &&
                levelId != -1 &&
                !LevelsDatabase.getInstance(context).isLocalBeaten(levelId)) {
            LevelsDatabase.getInstance(context).setLocalBeaten(levelId);
            if (levelInfo != null) {
                levelInfo.setBeaten();
                ((LevelInfoAdapter) levels.getAdapter())
                    .notifyDataSetChanged();
            }
        } else if (requestCode == GAME_ACTIVITY_FOR_ONLINE_LEVEL &&
                resultCode == BEAT &&
                levelId != -1) {
            // This guard lets each online level send at most one wins increment and one vote
            // prompt per device database. Later wins skip this whole block.
            if (!LevelsDatabase.getInstance(context).isOnlineBeaten(levelId)) {
                LevelsDatabase.getInstance(context).setOnlineBeaten(levelId);
                if (levelInfo != null) {
                    levelInfo.setBeaten();
                    ((LevelInfoAdapter) levels.getAdapter())
                        .notifyDataSetChanged();
                }
                new RateLevel(levelId, WINS, true).execute();

                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                AlertDialog alertDialog = alert.create();
                alertDialog.setMessage(context.getString(R.string.levels_rate_title));

                alertDialog.setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    context.getString(R.string.levels_up),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Media.getInstance(context).playButton();
                            // Sends an up vote and adds 1 to the row's displayed rating at once,
                            // without waiting for the server. The down button mirrors this with
                            // false and -1.
                            new RateLevel(levelId, RATING, true).execute();
                            if (levelInfo != null) {
                                levelInfo.addRating(1);
                                ((LevelInfoAdapter) levels.getAdapter())
                                    .notifyDataSetChanged();
                            }
                        }
                    });

                alertDialog.setButton(
                    AlertDialog.BUTTON_NEUTRAL,
                    context.getString(R.string.levels_no_vote),
                    new DialogInterface.OnClickListener() {
                        // Skipping the vote only plays the button sound. The wins increment was
                        // already sent.
                        public void onClick(DialogInterface dialog, int which) {
                            Media.getInstance(context).playButton();
                        }
                    });

                alertDialog.setButton(
                    AlertDialog.BUTTON_NEGATIVE,
                    context.getString(R.string.levels_down),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Media.getInstance(context).playButton();
                            new RateLevel(levelId, RATING, false).execute();
                            if (levelInfo != null) {
                                levelInfo.addRating(-1);
                                ((LevelInfoAdapter) levels.getAdapter())
                                    .notifyDataSetChanged();
                            }
                        }
                    });

                if (!context.isFinishing()) {
                    alertDialog.show();
                }
            }
        } else if (requestCode == CUSTOM_ACTIVITY &&
                resultCode == SAVED) {
            // If the spinner is already on ALL its listener sees no change, so the explicit
            // updateUI is what rebuilds the list with the newly saved level.
            sort.setSelection(ALL);
            updateUI();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Home music starts only when the screen is on, so resuming behind a locked or dark screen
        // stays silent.
        if (powerManager.isScreenOn()) {
            Media.getInstance(this).startHome();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Lets onCreate restore the chosen sort after the activity is recreated.
        savedInstanceState.putInt(LAST_SELECTED_SORT, currentSort);
    }

    /**
     * ALL and LOCAL start from the local levels, while the online-only sorts start with an empty
     * list that the scroll listener fills. A new adapter replaces the old one, so any online rows
     * loaded earlier are dropped and paging starts over. Button states depend only on the local
     * list here, so under an online sort every button starts disabled until getLevels calls
     * updateButtons.
     */
    private void updateUI() {
        LevelsDatabase db = LevelsDatabase.getInstance(context);

        ArrayList<LevelInfo> levelsInfo;

        if (currentSort == ALL || currentSort == LOCAL) {
            levelsInfo = db.getLevelsInfo();
        } else {
            levelsInfo = new ArrayList<LevelInfo>();
        }

        LevelInfoAdapter adapter = new LevelInfoAdapter(
                                            context,
                                            levelsInfo,
                                            currentSort);

        levels.setAdapter(adapter);
        levels.setItemChecked(0, true);

        if (currentSort != LOCAL) {
            // Under ALL this makes online rows follow the local ones. LOCAL never gets a listener,
            // so it never fetches.
            levels.setOnScrollListener(new EndlessLevels());
        }

        if (!levelsInfo.isEmpty()) {
            play.setEnabled(true);
            edit.setEnabled(true);
            delete.setEnabled(true);
            rename.setEnabled(true);
            submit.setEnabled(true);
        } else {
            play.setEnabled(false);
            edit.setEnabled(false);
            delete.setEnabled(false);
            rename.setEnabled(false);
            submit.setEnabled(false);
        }
    }

    class EndlessLevels extends EndlessScrollListener {
        /**
         * Each call from the scroll listener starts exactly one page fetch.
         */
        public void getMore() {
            new getLevels().execute();
        }
    }

    /**
     * Upload checks run in order: the level must have a name, must contain a diamond and must have
     * been beaten locally. The first failure sets error and returns before MySQLAccessor is used.
     * onPostExecute maps error to a message, and any code not listed there, including SUCCESS,
     * shows the submitted message.
     */
    class sendLevel extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;
        int error;

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(
                        context,
                        "",
                        getString(R.string.sending),
                        true);
            // Back can close the progress dialog, but the task keeps running and onPostExecute
            // still dismisses it and shows the result.
            dialog.setCancelable(true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (getSelectedLevelInfo() == null
                    || getSelectedLevelInfo().getName().equals("")) {
                error = MUST_HAVE_A_NAME;
                return null;
            }

            MySQLAccessor accessor = new MySQLAccessor();

            LevelsDatabase db = LevelsDatabase.getInstance(context);
            int id = getSelectedLevelInfo().getId();

            if (!db.hasDiamond(id)) {
                error = MUST_HAVE_TREASURE;
                return null;
            }

            if (!db.isLocalBeaten(id)) {
                error = MUST_BE_BEATEN;
                return null;
            }

            ArrayList<NameValuePair> nameValuePairs = db.getLevelAsNameValuePairs(id);
            // Adds the player name to the level's fields so the server receives the uploader with
            // the level.
            nameValuePairs.add(new BasicNameValuePair("user", user));

            error = accessor.addLevel(nameValuePairs);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dialog.dismiss();

            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            AlertDialog alertDialog = alert.create();

            if (error == NO_CONNECTION) {
                alertDialog.setMessage(
                                    getString(R.string.no_connection1)
                                        + "\n\n"
                                        + getString(R.string.no_connection2));
            } else if (error == MUST_HAVE_UNIQUE_NAME) {
                alertDialog.setMessage(getString(R.string.name_already_used));
            } else if (error == MUST_HAVE_A_NAME) {
                alertDialog.setMessage(getString(R.string.must_have_name));
            } else if (error == MUST_HAVE_TREASURE) {
                alertDialog.setMessage(getString(R.string.must_have_treasure));
            } else if (error == MUST_BE_BEATEN) {
                alertDialog.setMessage(getString(R.string.must_be_beatable));
            } else if (error == PLEASE_UPDATE_APP) {
                alertDialog.setMessage(getString(R.string.must_update));
            } else {
                alertDialog.setMessage(getString(R.string.level_submitted));
            }

            alertDialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

            if (!context.isFinishing()) {
                alertDialog.show();
                // The list is reset to ALL only after a successful upload, and only while the
                // activity is alive.
                if (error == SUCCESS) {
                    sort.setSelection(ALL);
                    updateUI();
                }
            }
        }
    }

    /**
     * Fetches one page of online levels, sorted by the current spinner choice, and appends it to
     * the adapter.
     */
    private class getLevels extends AsyncTask<Void, Void, Void> {
        private int oldSize;
        private ArrayList<LevelInfo> levelsInfoToAdd;

        @Override
        protected void onPreExecute() {
            // Counted on the UI thread before the fetch. It is both the paging offset sent to the
            // server and the baseline for deciding whether anything new arrived.
            oldSize = ((LevelInfoAdapter) levels.getAdapter()).onlineSize();
        }

        @Override
        protected Void doInBackground(Void... params) {
            MySQLAccessor accessor = new MySQLAccessor();

            String sortBy;
            switch(currentSort) {
                case ONLINE_NAME:
                    sortBy = SORT_BY_NAME;
                    break;
                case ONLINE_RATING:
                    sortBy = SORT_BY_RATING;
                    break;
                case ONLINE_DIFFICULTY:
                    sortBy = SORT_BY_DIFFICULTY;
                    break;
                default:
                    sortBy = SORT_BY_NEWEST;
                    break;
            }

            // The number of online rows already shown goes along with the sort key, so each call
            // asks for the rows after those already loaded. The fetched list is passed to
            // updateOnlineBeaten before it reaches the UI thread.
            levelsInfoToAdd = accessor.getOnlineLevels(oldSize, sortBy);
            LevelsDatabase.getInstance(context).updateOnlineBeaten(levelsInfoToAdd);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // If the user switched to the local-only view during the fetch, the results are
            // dropped.
            if (currentSort == LOCAL) {
                return;
            }

            // A null list means the request failed, and the adapter's footer shows the connection
            // error instead.
            if (levelsInfoToAdd == null) {
                ((LevelInfoAdapter) levels.getAdapter())
                    .setLastMessage(context.getString(R.string.error_connecting));
            } else {
                for (LevelInfo levelInfo : levelsInfoToAdd) {
                    // Only items whose index is past the current online count are added, so rows
                    // from overlapping fetches are not duplicated. With 20 online rows, an item
                    // indexed 20 or lower is skipped and one indexed 21 is added. Items whose
                    // index equals LevelInfo.ERROR (-2) are always added.
                    if (((LevelInfoAdapter) levels.getAdapter()).onlineSize() < levelInfo.getIndex()
                            || levelInfo.getIndex() == LevelInfo.ERROR) {
                        ((LevelInfoAdapter) levels.getAdapter()).add(levelInfo);
                        ((LevelInfoAdapter) levels.getAdapter()).notifyDataSetChanged();
                    }
                }
            }

            // If the online count grew (for example from 20 to 30), the footer shows loading and a
            // fresh EndlessLevels is installed so the next page can be requested. If nothing was
            // added, the footer is cleared and no new listener is installed.
            if (oldSize != ((LevelInfoAdapter) levels.getAdapter()).onlineSize()) {
                ((LevelInfoAdapter) levels.getAdapter())
                    .setLastMessage(context.getString(R.string.loading));
                levels.setOnScrollListener(new EndlessLevels());
            } else {
                ((LevelInfoAdapter) levels.getAdapter())
                    .setLastMessage("");
            }

            // Re-evaluates the buttons for the checked row, which matters for online sorts whose
            // list was empty when updateUI disabled every button.
            updateButtons(levels.getCheckedItemPosition());

            ((LevelInfoAdapter) levels.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Sends a single counter or vote change for one level in the background. The result is ignored
     * and nothing in the UI is updated, so callers adjust rows themselves.
     */
    private class RateLevel extends AsyncTask<Void, Void, Void> {
        private final int levelId;
        private final String field;
        private final boolean up;

        RateLevel(int levelId, String field, boolean up) {
            this.levelId = levelId;
            this.field = field;
            this.up = up;
        }

        @Override
        protected Void doInBackground(Void... params) {
            MySQLAccessor accessor = new MySQLAccessor();
            accessor.rateLevel(levelId, field, up);
            return null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the media started by onResume, so music stops whenever this screen leaves the
        // foreground.
        Media.getInstance(this).pause();
    }
}
