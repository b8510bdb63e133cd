package davis.levels;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MySQL Accessor - The prepares and sends request to the PHP scripts which
 * then communicates with the MySQL database
 */
class MySQLAccessor {

    // Constants; the system property levels.host points the app at another level server
    private static final String HOST = System.getProperty("levels.host",
            "https://levels.example/NinjaTactics/php/");

    private static final String VERSION = "1";

    /*
     * Add custom level to online database
     * @param values Request parameters
     * @return 1 if level added, -1 if level not valid, -4 if the server
     * returned -1, 0 if the request or parsing failed
     */
    public int addLevel(ArrayList<NameValuePair> values) {

        // The version is appended to the caller's own list, so the list passed in is changed;
        // passing the same list again would send "version" twice.
        values.add(new BasicNameValuePair("version", VERSION));

        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(HOST + "addlevel.php");
            httppost.setEntity(new UrlEncodedFormEntity(values));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();

            String result = null;
            // The body is read line by line as ISO-8859-1, with a newline put back after each
            // line, so the whole response reaches the JSON parser.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is,
                    "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            result = sb.toString();
            is.close();

            JSONObject json = new JSONObject(result);
            // Server "valid" maps as 0 to -1 and -1 to -4; any other number counts as success (1).
            // A missing key or a body that is not JSON throws and ends as 0.
            int valid = json.getInt("valid");
            if (valid == 0) {
                return LevelsActivity.MUST_HAVE_UNIQUE_NAME;
            } else if (valid == -1) {
                return LevelsActivity.PLEASE_UPDATE_APP;
            } else {
                return LevelsActivity.SUCCESS;
            }
        } catch (Exception e) {
            // Network errors and parse errors both collapse to 0, so callers cannot tell them
            // apart.
            return LevelsActivity.NO_CONNECTION;
        }
    }

    /*
     * Get custom levels from MySQL server
     * @ return An ArrayList of the custom levels info
     */
    public ArrayList<LevelInfo> getOnlineLevels(int index, String sort) {
        ArrayList<LevelInfo> levelInfos = new ArrayList<LevelInfo>();
        ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
        // The page index is sent as a decimal string.
        values.add(new BasicNameValuePair("index", index + ""));
        values.add(new BasicNameValuePair("sort", sort));
        values.add(new BasicNameValuePair("version", VERSION));

        // Create connection
        InputStream is;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(HOST + "getlevels.php");
            httppost.setEntity(new UrlEncodedFormEntity(values));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
        } catch (Exception e) {
            // A failed connection returns a list holding only a placeholder with index -2 and the
            // name "Error connecting"; the list is never empty on error.
            levelInfos.add(new LevelInfo(LevelInfo.ERROR, 0, "", "Error connecting", false,
                    0, 0, 0));
            return levelInfos;
        }

        // Read contents
        try {
            String result = null;
            BufferedReader reader = new BufferedReader(new InputStreamReader(is,
                    "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            result = sb.toString();
            is.close();

            // Parse into list of level infos
            JSONObject json = new JSONObject(result);
            JSONArray array = json.getJSONArray("levels");
            for (int i = 0; i < array.length(); i++) {
                JSONObject level = array.getJSONObject(i);
                // Every listed field is required; a missing one throws, and levels parsed before
                // it stay in the list, followed by the error placeholder.
                levelInfos.add(new LevelInfo(level.getInt("index"), level
                        .getInt("id"), level.getString("data"), level
                        .getString("name"), false, level.getInt("rating"),
                        level.getInt("wins"), level.getInt("downloads")));
            }
        } catch (Exception e) {
            levelInfos.add(new LevelInfo(LevelInfo.ERROR, 0, "", "Error connecting", false,
                    0, 0, 0));
        }
        return levelInfos;
    }

    /*
     * Modifies the rating or downloads of a level
     * @param id The ID of the level in the database
     * @param field Whether to modify 'rating' or 'downloads' of the level
     * @param up If true, sends the 'up' flag
     */
    public void rateLevel(int id, String field, boolean up) {
        ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
        values.add(new BasicNameValuePair("id", id + ""));
        values.add(new BasicNameValuePair("field", field + ""));
        // The "up" parameter is present only when up is true; otherwise it is left out entirely.
        if (up) {
            values.add(new BasicNameValuePair("up", "up"));
        }

        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(HOST + "ratelevel.php");
            httppost.setEntity(new UrlEncodedFormEntity(values));
            // The response is never read and failures are swallowed, so the caller gets no result.
            httpclient.execute(httppost);
        } catch (Exception e) {
        }
    }
}
