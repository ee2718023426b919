package game;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app the way a phone's launcher does, with Robolectric as the host. The app
 * is created from the manifest, the launcher activity is started by its MAIN intent, and the app's
 * own frame loop runs on the main looper for -Dstart.seconds (default 8) seconds while the host
 * draws the window every 20 ms, as a display would. Then target/start.png holds the screen and the
 * showing activity's name is printed. Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Start {
    @Test
    public void start() throws Exception {
        Activity showing = launch(Long.getLong("start.seconds", 8) * 1000);
        File png = screenshot(showing, "start");
        System.out.println("Showing activity: " + showing.getClass().getName());
        System.out.println("Screen: " + png.getPath());
    }

    /** Host set-up and launch: returns the activity showing after running for the given time. */
    public static Activity launch(long millis) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Application app = RuntimeEnvironment.getApplication();
        resumed = null;
        app.registerActivityLifecycleCallbacks(WATCH);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls =
            Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The window manager gives the resumed window the focus.
        Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
        return run(millis);
    }

    /** Runs the main looper for the given time, drawing the showing window every 20 ms. */
    public static Activity run(long millis) {
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Activity a = showing();
            if (a != null) {
                draw(a);
            }
        }
        return showing();
    }

    public static Activity showing() {
        return resumed;
    }

    /** The activity last resumed and not paused since, as the window manager would show it. */
    private static Activity resumed;

    private static final Application.ActivityLifecycleCallbacks WATCH =
        new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) { resumed = a; }
            public void onActivityPaused(Activity a) { if (resumed == a) resumed = null; }
            public void onActivityCreated(Activity a, Bundle b) {}
            public void onActivityStarted(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        };

    public static Bitmap draw(Activity a) {
        View decor = a.getWindow().getDecorView();
        int w = Math.max(1, decor.getWidth());
        int h = Math.max(1, decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static File screenshot(Activity a, String name) throws Exception {
        File png = new File("target", name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            draw(a).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
