/*
 * Runs the launcher screen on Robolectric and reports it two ways. Host.start must come first to
 * reset the media player's info and the singletons; Host.home then builds HomeActivity and waits
 * for its set-up. The view tree is printed depth first, and the decor view is drawn with native
 * graphics into a bitmap that is saved as a PNG.
 */
package davis;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import davis.ninjatactics.HomeActivity;
import davis.ninjatactics.Media;

/**
 * Starts the program as its launcher does, with Robolectric as the Android host: builds
 * HomeActivity, lets its set-up thread finish, prints the texts on screen and writes a picture of
 * the window to target/home.png. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Comes before any activity is built, so the new one builds its own Media and
        // LevelsDatabase and its tracks can play.
        Host.start();
        HomeActivity home = Host.home();
        View window = home.getWindow().getDecorView();
        print(window);
        // Media keeps its home track in a private static field, so it is read by reflection.
        MediaPlayer homeTrack = (MediaPlayer) Host.field(Media.class, "homeMusic");
        System.out.println("Home track playing: " + homeTrack.isPlaying());
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target", "home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the window: " + file.getAbsolutePath());
    }

    private static void print(View view) {
        // CheckBox is tested before TextView because every CheckBox is a TextView; a checked box
        // prints as "[x] " before its label.
        if (view instanceof CheckBox) {
            System.out.println("[" + (((CheckBox) view).isChecked() ? "x" : " ") + "] "
                    + ((CheckBox) view).getText());
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
