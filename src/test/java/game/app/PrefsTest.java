/*
 * Tests the preferences screen opened from the level list, by taps on the rows of its list and on
 * the entries of list dialogs, and what the app reads back after it returns. The AppTest helpers,
 * imported statically, take it to the level list and follow each started activity. A shadow gives
 * the about entry per-process memory figures. The last test reads the Prefs fields straight from
 * the default shared preferences, with defaults and unparseable values.
 */
package game.app;

import static game.app.AppTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Debug;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.o0.game.railroad2.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

/** The preferences screen, and the stored values the app reads back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", instrumentedPackages = "game.app")
public class PrefsTest {
    /** A tap on the preference's row in the screen's list. */
    static void tap(PrefsActivity p, String key) {
        ListView list = p.getListView();
        ListAdapter a = list.getAdapter();
        // Matches the row by identity with the Preference object, then clicks it with its row view
        // as the list would; a key with no row fails with the key as message.
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) == p.findPreference(key)) {
                list.performItemClick(a.getView(i, null, list), i, a.getItemId(i));
                idle(10);
                return;
            }
        }
        fail(key);
    }

    /** Picks the n-th entry of a list preference's dialog. */
    static void pick(PrefsActivity p, String key, int n) {
        tap(p, key);
        // The list dialog's entry n is clicked by position, with n also passed as its id.
        dialog().getListView().performItemClick(null, n, n);
        idle(10);
    }

    static PrefsActivity prefs() throws Exception {
        click(R.id.btnPrefs);
        return (PrefsActivity) follow();
    }

    @Test
    public void settingsAreStoredAndUsedAndBackReturnsToTheLevelList() throws Exception {
        levels();
        PrefsActivity p = prefs();
        // From the level list difficulty can be changed, unlike from inside a game.
        assertTrue(p.findPreference("difficulty").isEnabled());
        pick(p, "difficulty", 0);
        assertEquals("Easy", p.findPreference("difficulty").getSummary().toString());
        pick(p, "game_speed", 4);
        pick(p, "music_volume", 1);
        tap(p, "sound");
        tap(p, "mouse");
        p.onBackPressed();
        LevelsActivity l = (LevelsActivity) follow();
        // Speed entry 4 gives a frame delay of 20; the sound and mouse rows toggle those settings,
        // and the engine reads them on return.
        assertEquals(20, field(engine(), "frameDelay"));
        assertFalse(engine().soundEnabled);
        assertTrue(engine().mouseControl);
        assertEquals("Easy", ((TextView) l.findViewById(R.id.textViewDifficulty)).getText().toString());
        assertEquals(0.0625f, shadowOf((android.media.MediaPlayer) field(l, "musicPlayer")).getLeftVolume(), 1e-6);
        p = prefs();
        // Turning music off leaves the level list with no player at all.
        tap(p, "music");
        p.onBackPressed();
        l = (LevelsActivity) follow();
        assertNull(field(l, "musicPlayer"));
    }

    /** The host's ActivityManager has no per-process memory figures; a device gives them. */
    @Implements(ActivityManager.class)
    public static class ShadowMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo m = new Debug.MemoryInfo();
            // Only dalvikPss is set, so getTotalPss, which sums the pss fields, reports 1234 kB.
            m.dalvikPss = 1234;
            return new Debug.MemoryInfo[] { m };
        }
    }

    @Test
    @Config(shadows = ShadowMemory.class)
    public void aboutResetHintsAndFacebook() throws Exception {
        levels();
        PrefsActivity p = prefs();
        String about = p.findPreference("pref_about").getSummary().toString();
        assertTrue(about, about.startsWith("Railroad v1.0\nBuild: "));
        // The licence shows NOT_CHECKED because this build is not the paid one.
        assertTrue(about, about.endsWith("\nLicense: NOT_CHECKED\ncom.o0.game.railroad2.app"));
        tap(p, "pref_about");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("getTotalPss(): 1234 kB"));
        engine().game.events.add("start");
        engine().savedBalloons = "start";
        // Reset hints clears both the game's events and the saved balloons string.
        tap(p, "reset_hints");
        assertTrue(engine().game.events.isEmpty());
        assertEquals("", engine().savedBalloons);
        tap(p, "pref_facebook");
        Intent i = started();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(p.getString(R.string.facebook_url), i.getDataString());
    }

    @Test
    public void storedTypesAreReadBackUnderTheFieldNames() throws Exception {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        // Defaults with nothing stored: speed 100, volume 50, ads shown, and an absent difficulty
        // returns the default passed in.
        assertEquals(100, Prefs.game_speed.get());
        assertEquals(50, Prefs.music_volume.getInt());
        assertTrue(Prefs.music.getBoolean(true));
        assertFalse(Prefs.ad_removed.get());
        assertEquals("1", Prefs.difficulty.get("1"));
        // "x" for the volume cannot be parsed as a number, so get falls back to 50.
        sp.edit().putString("game_speed", "150").putString("music_volume", "x").putBoolean("music", false).putString("difficulty", "2").commit();
        assertEquals(150, Prefs.game_speed.get());
        assertEquals(50, Prefs.music_volume.get());
        assertFalse(Prefs.music.get(true));
        assertEquals("2", Prefs.difficulty.getString("1"));
        // The licence state is stored as the enum's ordinal under "lic_state", which
        // LicenseChecker reads back.
        Prefs.lic_state.setInt(LicenseStatus.DENIED.ordinal());
        assertEquals(LicenseStatus.DENIED.ordinal(), sp.getInt("lic_state", -1));
        assertEquals(LicenseStatus.DENIED, LicenseChecker.getLicenseState());
        Prefs.ad_removed.set(true);
        assertTrue(sp.getBoolean("ad_removed", false));
        // Each Prefs field's key is its field name.
        assertEquals("difficulty", Prefs.difficulty.key());
    }
}
