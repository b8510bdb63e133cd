package davis.ninjatactics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

/**
 * Instructions screen: each instruction beside the image of what it explains. Home music keeps
 * playing while this screen is in front.
 */
public class HelpActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
    }

    @Override
    public void onResume() {
        super.onResume();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager.isScreenOn()) {
            Media.getInstance(this).startHome();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Media.getInstance(this).pause();
    }
}
