/*
 * Application object that exposes itself through the static instance field and holds the shared
 * pieces the activities use: the game engine, the music player and the activity currently on
 * screen. onCreate sets instance before building the music player and engine, so every static
 * helper here works only after it has run. The helpers answer questions about the installed
 * package (build date, free or paid, variant, version) and convert dp to pixels.
 * setCurrentActivity keeps a single live activity by finishing the one it replaces.
 */
package game.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Debug;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class App extends Application {
    /**! ------------------------------------------- G-L-O-B-A-L-S -------------------------------------------- */
    public static App instance = null;

    /**
     * Read by the activities and level sets for all game operations.
     */
    public game.base1.GameManager engine;

    public MusicPlayer musicPlayer;

    /**
     * The single activity treated as on screen; the level sets' openLevel launches from it.
     */
    public Activity currentActivity;
    /**
     * Class of the activity last replaced through setCurrentActivity.
     */
    public Class previousActivityClass;

    /** Converts dp to pixels for the screen's density. */
    public static int dpToPx(float dp) {
        Context context = App.getAppContext();
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // applyDimension multiplies dp by the display density and the cast truncates: 16 dp at
        // density 2.0 gives 32 px, while 3 dp at density 1.5 gives 4.5 and returns 4.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    public static Context getAppContext() {
        return App.instance.getBaseContext();
    }

    /** Build date of the APK, taken from the timestamp of its classes.dex entry */
    public static Date getApkDate() {
        Date date = null;

        try {
            ApplicationInfo ai = App.instance.getPackageManager().getApplicationInfo(
                App.instance.getPackageName(), 0);
            // try-with-resources closes the APK zip whether or not the entry lookup succeeds.
            try (ZipFile zf = new ZipFile(ai.sourceDir)) {
                ZipEntry ze = zf.getEntry("classes.dex");
                long time = ze.getTime();
                date = new Date(time);
            }
        } catch (Exception e) {
            // Any failure, including a missing entry whose getTime call then throws on null,
            // yields the epoch date rather than null.
            date = new Date(0);
        }

        return date;
    }

    /** Returns true, if the package name does not end with "pro" */
    public static boolean isFreeVersion() {
        // Only the suffix is tested, so any name whose last three letters are pro counts as paid.
        return (!instance.getPackageName().endsWith("pro"));
    }

    public static boolean isRailroadVariant() {
        // The dots on both sides mean the marker must be an inner segment of the package name; a
        // name that merely ends in .railroad2 does not match.
        return instance.getPackageName().contains(".railroad2.")
               || instance.getPackageName().contains(".railroad3.");
    }

    /** App version name */
    public static String getVersionName() {
        // Stays empty when the package lookup fails, since the exception is swallowed.
        String result = "";
        try {
            result = App.instance.getBaseContext().getPackageManager().getPackageInfo(
                App.instance.getBaseContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return result;
    }

    public static Debug.MemoryInfo getMemoryInfo() {
        ActivityManager actManager = (ActivityManager) instance.getBaseContext().getSystemService(
            Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> allProcesses = actManager.getRunningAppProcesses();
        TreeMap<Integer, String> procsId = new TreeMap<Integer, String>();

        ActivityManager.RunningAppProcessInfo runningInfo = null;
        // The own process is the first running process whose name equals the package name.
        for (ActivityManager.RunningAppProcessInfo appProcess : allProcesses) {
            if (instance.getPackageName().equals(appProcess.processName)) {
                runningInfo = appProcess;
                break;
            }
        }

        // now get the memory info for the current pid
        String processName = "";
        processName = runningInfo.processName;
        int pid = runningInfo.pid;
        int pids[] = new int[1];
        pids[0] = pid;
        // One pid is passed, so the returned array has a single entry.
        Debug.MemoryInfo pidMemoryInfo = actManager.getProcessMemoryInfo(pids)[0];

        // Logs private dirty, PSS and shared dirty sizes in kB under the tag ~~~ before returning
        // the same object.
        Log.d("~~~", "\n\n =========================\n");
        Log.d("~~~", " processName: " + processName + "\n");
        Log.d("~~~", String.format("** MEMINFO in pid %d [%s] **\n", Integer.valueOf(pids[0]), processName));
        Log.d("~~~", " pidMemoryInfo.getTotalPrivateDirty(): " + pidMemoryInfo.getTotalPrivateDirty() + " kB\n");
        Log.d("~~~", " pidMemoryInfo.getTotalPss(): " + pidMemoryInfo.getTotalPss() + " kB\n");
        Log.d("~~~", " pidMemoryInfo.getTotalSharedDirty(): " + pidMemoryInfo.getTotalSharedDirty() + " kB\n");

        return pidMemoryInfo;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so that code run while the music player and engine are constructed can reach
        // App.instance.
        App.instance = this;
        this.musicPlayer = new MusicPlayer();

        new game.base1.GameManager();
    }

    /**! --------------------------------------- M-E-T-H-O-D-S ----------------------------------------- */

    public final void setCurrentActivity(Activity _currentActivity) {
        // Replacing an activity finishes the old one; passing the activity that is already current
        // finishes that activity itself.
        if (App.instance.currentActivity != null) {
            try {
                AppDialogs.appendLog(App.instance.currentActivity.getClass().getSimpleName()
                                     + " ... finishing...");
                AppDialogs.appendLog(_currentActivity.getClass().getSimpleName()
                                     + " ... running...");
                // Recorded before finish is called, so it holds the replaced class even if finish
                // throws.
                previousActivityClass = this.currentActivity.getClass();
                App.instance.currentActivity.finish();
            } catch (Throwable e) {
            }
        }
        // Runs even when logging or finishing threw, so the new activity is always recorded. A
        // null argument makes the second log call throw, which skips finishing the old activity
        // and leaves currentActivity null.
        App.instance.currentActivity = _currentActivity;
    }
}
