package davis;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import davis.levels.LevelsDatabase;
import davis.ninjatactics.HomeActivity;
import davis.ninjatactics.Media;
import davis.ninjatactics.R;

/**
 * The host's part in the tests and the launcher: Robolectric's MediaPlayer plays a track only once
 * it is told the track's media info, and each test starts on a new application, so the singletons
 * that the last test's application built are forgotten.
 */
public final class Host {
    private Host() {}

    public static void start() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        clear(Media.class, "instance");
        clear(Media.class, "initialized");
        clear(LevelsDatabase.class, "instance");
    }

    /**
     * Starts the launcher activity and lets its set-up threads finish: the boxes are checked once
     * media is ready, and the levels database comes after the bitmaps.
     */
    public static HomeActivity home() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CheckBox music = home.findViewById(R.id.musicBox);
        for (int i = 0; i < 500 && (!music.isChecked() || field(LevelsDatabase.class, "instance") == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return home;
    }

    /** Reads a private field, for state that the program keeps to itself. */
    public static Object field(Object owner, String name) {
        try {
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            while (true) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    return field.get(owner instanceof Class ? null : owner);
                } catch (NoSuchFieldException e) {
                    type = type.getSuperclass();
                    if (type == null) {
                        throw e;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
