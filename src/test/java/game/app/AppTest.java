/*
 * Drives the app from its launcher start under Robolectric, by clicks on real views, dialog
 * buttons and injected keys, and checks the activities, preferences and engine state that follow.
 * The helpers chain: levels launches and closes the demo, play picks a difficulty, splash waits
 * out the splash, and each step ends in follow, which takes the newest started intent and brings
 * that activity up the way the system would. Start's record of the resumed activity is the shared
 * state that click, tile and follow read. Tests set engine level data or preferences before the
 * screen that shows them is started, and move the main looper's clock with idle or Start.run so
 * timed steps fire.
 */
package game.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.o0.game.railroad2.app.R;

import game.Start;
import game.base1.GameManager;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUiAutomation;
import org.robolectric.shadows.ShadowViewConfiguration;

/**
 * The app's jobs from the launcher start, by clicks on the real views. game.app is instrumented
 * so that its clock (the five quick menu presses) is the looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", instrumentedPackages = "game.app")
public class AppTest {
    /** Starts the activity the app asked for, as the system does: the old one pauses, the new one gets focus. */
    static Activity follow() throws Exception {
        // Takes the intent off the application's started list, so each started activity can be
        // followed only once; the assertion fails when the app started none.
        Intent i = started();
        assertNotNull("an activity was started", i);
        Activity from = Start.showing();
        if (from != null) {
            // The old window loses focus and pauses before the new activity is built, as the
            // system orders it; the pause also clears Start's resumed record, so showing() then
            // names the new activity once it resumes.
            from.onWindowFocusChanged(false);
            ShadowInstrumentation.getInstrumentation().callActivityOnPause(from);
        }
        // setup() runs the new activity through create, start and resume, and the resume sets
        // Start's resumed record through the callback that Start.launch registers, so launch must
        // have run first in the test.
        Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
            .setup().windowFocusChanged(true).get();
        // Only an activity that called finish is stopped, destroyed and has its window removed;
        // one that stays, such as the level list under the preferences, is left paused so a later
        // back can return to it.
        if (from != null && from.isFinishing()) {
            ShadowInstrumentation.getInstrumentation().callActivityOnStop(from);
            ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(from);
            from.getWindowManager().removeViewImmediate(from.getWindow().getDecorView());
        }
        return a;
    }

    /**
     * Returns null when nothing new was started, and a call also takes the intent off the list, so
     * assertNull(started()) both checks and clears.
     */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void idle(long ms) {
        // The main looper is paused under Robolectric; idleFor moves its clock ahead and runs
        // every task due by then, which is how delays such as the 3 s splash pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void click(int id) {
        // performClick is true only when the view has a click listener, so a view with none fails
        // the test.
        assertTrue(Start.showing().findViewById(id).performClick());
    }

    static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is checked; the cast assumes the app built it as an
        // AlertDialog.
        assertTrue("a dialog shows", d != null && d.isShowing());
        return (AlertDialog) d;
    }

    static void ok(AlertDialog d) {
        assertTrue(d.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        // The 10 ms idle lets work the click posted to the looper run before the test looks again.
        idle(10);
    }

    static void tile(int i) {
        // The tile list holds the level buttons in order, so i is the tile's place on the screen;
        // the showing activity must be the level list.
        assertTrue(((View) ((LevelsActivity) Start.showing()).levelButtons.get(i)).performClick());
        idle(10);
    }

    /** From the launcher start to the level list. */
    static LevelsActivity levels() throws Exception {
        // With 0 ms the frame loop in Start.run does not turn at all, so this returns as soon as
        // the launcher activity has resumed.
        Start.launch(0);
        click(R.id.buttonDemoClose);
        return (LevelsActivity) follow();
    }

    /** Through the splash (3 s with no ad) to the screen it opens. */
    static Activity splash() throws Exception {
        // The splash must come first; 3000 ms is when it starts its next screen, which the second
        // follow then picks up.
        assertTrue(follow() instanceof SplashActivity);
        idle(3000);
        return follow();
    }

    static GameActivity game() throws Exception {
        levels();
        return play();
    }

    /** Play on a fresh set: the difficulty chooser (Normal), the splash, level 0. */
    static GameActivity play() throws Exception {
        click(R.id.btnPlay);
        // btnDiff2 is the Normal button of the difficulty chooser.
        dialog().findViewById(R.id.btnDiff2).performClick();
        return (GameActivity) splash();
    }

    /** Game speed 200 (a tick a frame), stored as the preference screen stores it. */
    static void fast() {
        // The value is a string, as a list preference stores it; commit writes at once so the next
        // read sees 200.
        PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit().putString("game_speed", "200").commit();
    }

    /** The GO button of a level's start. */
    static void go(GameActivity g) {
        // 40 ms is two 20 ms frames, so the start screen is drawn before the tap at (50, 385) and
        // the tap is handled before the test goes on.
        Start.run(40);
        tap(g, 50, 385);
        Start.run(40);
    }

    static void tap(Activity g, float x, float y) {
        View v = g.findViewById(R.id.game);
        // The down and up events carry times 0 and 50 ms and go straight to the game view, not
        // through the window's input path.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Presses the menu key, as the user does. */
    static void menu() {
        press(KeyEvent.KEYCODE_MENU);
    }

    /** A key down and up sent to the focused window, 150 ms before the next. */
    static void press(int key) {
        // Injected keys reach the focused window, which is why follow hands focus to each new
        // activity; the 150 ms idle places presses 150 ms apart on the looper clock that the
        // instrumented app reads.
        ShadowUiAutomation.injectInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        ShadowUiAutomation.injectInputEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        idle(150);
    }

    static GameManager engine() {
        return App.instance.engine;
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared by the object's own class, not inherited
        // ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static TextView price(LevelsActivity l, int i) {
        // The price label is child 1 of the group two levels above the tile button, so this
        // depends on that layout nesting.
        return (TextView) ((android.view.ViewGroup) ((View) l.levelButtons.get(i)).getParent().getParent()).getChildAt(1);
    }

    static boolean locked(LevelsActivity l, int i) {
        ImageButton b = (ImageButton) l.levelButtons.get(i);
        // A locked tile has both an image and a tinted background; the assertion checks the two
        // always agree, and the image alone then reports the lock.
        assertEquals(b.getDrawable() != null, b.getBackground().getColorFilter() != null);
        return b.getDrawable() != null;
    }

    static int pixel(View v) {
        // Draws the view at its laid-out size, so it must have been measured with a nonzero width
        // and height, and samples 5 px in from the left at mid height.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(5, v.getHeight() / 2);
    }

    @Test
    public void launchShowsTheAttractDemoAndCloseOpensTheLevelList() throws Exception {
        // 100 ms is five frames of the attract demo, enough for the engine to be replaying with
        // demo input.
        Activity a = Start.launch(100);
        assertTrue(a instanceof GameActivity);
        assertTrue(engine().game.replay);
        assertNotNull(engine().demoInput);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutDemoButtons).getVisibility());
        click(R.id.buttonDemoClose);
        assertTrue(a.isFinishing());
        assertTrue(follow() instanceof LevelsActivity);
    }

    @Test
    public void levelListShowsTilesLocksMoneyDifficultyAndMusic() throws Exception {
        // Level data is indexed by stored difficulty, then by level set (1 is the advanced set the
        // list opens on); a count of 2 opens tiles 0 to 2, and values[0] of 150 shows as "$ 150
        // 000" on tile 0 only.
        engine().levels[1][1].levelCount = 2;
        engine().levels[1][1].values[0] = 150;
        LevelsActivity l = levels();
        assertTrue(LevelsActivity.currentLevelSet instanceof AdvancedLevelSet);
        assertEquals(10, l.levelButtons.size());
        for (int i = 0; i < 10; i++) {
            assertEquals("tile " + i, i > 2, locked(l, i));
        }
        assertEquals("$ 150 000", price(l, 0).getText().toString());
        assertEquals(View.VISIBLE, price(l, 0).getVisibility());
        assertEquals(View.GONE, price(l, 1).getVisibility());
        assertEquals(View.GONE, l.findViewById(R.id.textViewDifficulty).getVisibility());
        MediaPlayer music = (MediaPlayer) field(l, "musicPlayer");
        assertEquals(R.raw.twin_peaks, shadowOf(music).getSourceResId());
        assertTrue(music.isPlaying() && music.isLooping());
        assertEquals(0.25f, shadowOf(music).getLeftVolume(), 1e-6);
    }

    @Test
    public void episodeSwitchesSetsAndBackAsksBeforeLeaving() throws Exception {
        LevelsActivity l = levels();
        // Switching sets finishes this list and starts a new one, and stores set 0, the standard
        // set.
        click(R.id.btnEpisode);
        assertTrue(l.isFinishing());
        LevelsActivity s = (LevelsActivity) follow();
        assertEquals(0, Prefs.levels_set.get());
        assertTrue(LevelsActivity.currentLevelSet instanceof StandardLevelSet);
        assertEquals(10, s.levelButtons.size());
        assertNotNull(s.findViewById(R.id.mainLayout).getBackground());
        // Back on the list only opens a confirm dialog; the activity finishes only after its
        // positive button.
        s.onBackPressed();
        AlertDialog d = dialog();
        assertFalse(s.isFinishing());
        ok(d);
        assertTrue(s.isFinishing());
    }

    @Test
    public void firstTileAsksTheDifficultyThenStartsAfterTheSplash() throws Exception {
        levels();
        // The first tile asks for a difficulty; Hard stores "2" and starts the game, and started()
        // clears that intent so the second try can be followed alone.
        tile(0);
        dialog().findViewById(R.id.btnDiff3).performClick();
        assertEquals("2", Prefs.difficulty.get(null));
        assertNotNull(started());
        // The list is still the showing activity, since the first start was not followed, so the
        // tile can be pressed again.
        tile(0);
        AlertDialog d = dialog();
        View easy = d.findViewById(R.id.btnDiff1);
        assertEquals(Color.GREEN, pixel(easy));
        assertEquals(Color.YELLOW, pixel(d.findViewById(R.id.btnDiff2)));
        assertEquals(Color.RED, pixel(d.findViewById(R.id.btnDiff3)));
        easy.performClick();
        assertFalse(d.isShowing());
        assertEquals("0", Prefs.difficulty.get(null));
        assertTrue(follow() instanceof SplashActivity);
        // At 2900 ms the splash has not started anything; at 3000 ms it starts the game.
        idle(2900);
        assertNull(started());
        idle(100);
        GameActivity g = (GameActivity) follow();
        assertFalse(engine().game.replay);
        assertEquals("0", engine().game.settings.get("MapIdx"));
        assertEquals(0, engine().game.difficulty);
        assertEquals(View.GONE, g.findViewById(R.id.layoutDemoButtons).getVisibility());
    }

    @Test
    public void openTileStartsAfterTheSplashAndAsksFirstOverAGameInProgress() throws Exception {
        // A count of 3 opens tile 3; a tile other than the first goes to the splash with no
        // difficulty dialog.
        engine().levels[1][1].levelCount = 3;
        levels();
        tile(3);
        assertNull(ShadowDialog.getLatestDialog());
        GameActivity g = (GameActivity) splash();
        assertEquals("3", engine().game.settings.get("MapIdx"));
        // Leaving the game goes through the splash back to the list, and the game is kept in
        // progress there.
        g.onBackPressed();
        splash();
        tile(1);
        // Another tile over a game in progress asks first and starts nothing until the positive
        // button.
        AlertDialog d = dialog();
        assertNull(started());
        ok(d);
        assertTrue(splash() instanceof GameActivity);
        assertEquals("1", engine().game.settings.get("MapIdx"));
    }

    @Test
    public void playAsksTheDifficultyOnAFreshSetAndResumesAGameInProgress() throws Exception {
        fast();
        GameActivity g = game();
        go(g);
        // Play on a set with a game in progress skips the difficulty dialog and resumes it: the
        // tick and map index are unchanged.
        long tick = engine().game.tick;
        assertTrue(tick > 0);
        g.onBackPressed();
        splash();
        click(R.id.btnPlay);
        assertTrue(splash() instanceof GameActivity);
        assertEquals(tick, engine().game.tick);
        assertEquals("0", engine().game.settings.get("MapIdx"));
    }

    @Test
    public void demoButtonListsTheDemos() throws Exception {
        levels();
        click(R.id.btnDemo);
        AlertDialog d = dialog();
        ListView list = (ListView) shadowOf(d).getView();
        assertEquals(2, list.getCount());
        // Picks the second of the two demos; the dialog closes and the game activity replays it.
        list.performItemClick(null, 1, 1);
        assertFalse(d.isShowing());
        GameActivity g = (GameActivity) follow();
        Start.run(100);
        assertTrue(engine().game.replay);
        assertTrue(engine().game.tick > 0);
        g.onBackPressed();
        assertTrue(splash() instanceof LevelsActivity);
    }

    @Test
    public void gameMenuShowsTheMapsDemoPreferencesAndNextMelody() throws Exception {
        fast();
        GameActivity g = game();
        go(g);
        // Kept so the test can see that the options item with id 2 swaps in a new player that is
        // playing.
        MediaPlayer melody = App.instance.musicPlayer.player;
        press(KeyEvent.KEYCODE_BACK); // closes the start's hint
        menu();
        assertTrue(g.getWindow().performPanelIdentifierAction(android.view.Window.FEATURE_OPTIONS_PANEL, 2, 0));
        assertNotSame(melody, App.instance.musicPlayer.player);
        assertTrue(App.instance.musicPlayer.player.isPlaying());
        long tick = engine().game.tick;
        // Item 3 starts a demo replay over the game; back ends the replay and the game's tick is
        // back where it was.
        shadowOf(g).clickMenuItem(3);
        Start.run(100);
        assertTrue(engine().game.replay);
        assertNotNull(engine().demoInput);
        g.onBackPressed();
        assertFalse(engine().game.replay);
        assertEquals(tick, engine().game.tick);
        // Item 1 opens the preferences, where difficulty cannot be changed from inside a game,
        // unlike from the level list.
        shadowOf(g).clickMenuItem(1);
        PrefsActivity p = (PrefsActivity) follow();
        assertFalse(p.findPreference("difficulty").isEnabled());
        p.onBackPressed();
        assertTrue(follow() instanceof GameActivity);
        assertEquals(tick, engine().game.tick);
    }

    @Test
    public void backLeavesTheBuildScreenThenGoesToTheLevelList() throws Exception {
        GameActivity g = game();
        Start.run(40);
        // A tap at (50, 90) opens screen 1; the first back returns to screen 0, the second leaves
        // the game.
        tap(g, 50, 90);
        Start.run(40);
        assertEquals(1, engine().game.controller.currentScreen);
        g.onBackPressed();
        assertEquals(0, engine().game.controller.currentScreen);
        g.onBackPressed();
        follow().onBackPressed();
        assertTrue(follow() instanceof LevelsActivity);
        // The splash was left by back, so 3000 ms later it has started nothing.
        idle(3000);
        assertNull(started());
    }

    @Test
    public void adBarShowsAndHidesOnItsCycle() throws Exception {
        GameActivity g = game();
        View ads = g.findViewById(R.id.layoutAds);
        // From the game's start the bar is hidden, shows at 10 s, hides at 40 s and shows again at
        // 50 s.
        assertEquals(View.GONE, ads.getVisibility());
        idle(10000);
        assertEquals(View.VISIBLE, ads.getVisibility());
        idle(30000);
        assertEquals(View.GONE, ads.getVisibility());
        idle(10000);
        assertEquals(View.VISIBLE, ads.getVisibility());
        click(R.id.btnBuyPro);
        assertEquals("market://details?id=com.o0.game.railroad2.apppro", started().getDataString());
        click(R.id.btnCloseAd);
        assertEquals(View.GONE, ads.getVisibility());
        // Closing the bar is also recorded among the game's events as "close_ad".
        assertTrue(engine().game.events.contains("close_ad"));
    }

    @Test
    public void endDialogsLeadBackToTheLevelList() throws Exception {
        fast();
        GameActivity g = game();
        go(g);
        // These two values end the game at the next frames with a dialog that has no money line.
        engine().game.score = 1;
        engine().game.pendingScore = -1;
        Start.run(40);
        AlertDialog d = dialog();
        assertNull(d.findViewById(R.id.textViewMoney));
        ok(d);
        assertTrue(splash() instanceof LevelsActivity);
        g = play();
        go(g);
        // Places the tick one short of (values[14] + 1) times values[5]; at a tick a frame the 200
        // ms run, ten frames, passes that point and the level is won.
        engine().game.tick = (long) (engine().game.config.values[14] + 1) * engine().game.config.values[5] - 1;
        Start.run(200);
        d = dialog();
        // The won dialog shows the level's values[0] as money and the level count rises to 1.
        assertEquals("$ " + engine().levels[1][1].values[0] + " 000", ((TextView) d.findViewById(R.id.textViewMoney)).getText().toString());
        assertEquals(1, engine().levels[1][1].levelCount);
        ok(d);
        assertTrue(splash() instanceof LevelsActivity);
    }

    @Test
    public void labelLocksAndMoneyFollowTheStoredDifficultyAndSet() throws Exception {
        // Difficulty "0" shows Easy in green and reads level data [0][1], whose count of 9 opens
        // tile 9.
        Prefs.difficulty.set("0");
        engine().levels[0][1].levelCount = 9;
        LevelsActivity l = levels();
        TextView label = (TextView) l.findViewById(R.id.textViewDifficulty);
        assertEquals("Easy", label.getText().toString());
        assertEquals(Color.GREEN, label.getCurrentTextColor());
        assertEquals(View.VISIBLE, label.getVisibility());
        assertFalse(locked(l, 9));
        Prefs.difficulty.set("2");
        // After the switch to set 0 under Hard, data [2][0] applies: count 1 opens tiles 0 and 1,
        // and tile 5 shows no price although values[5] is set.
        engine().levels[2][0].levelCount = 1;
        engine().levels[2][0].values[0] = 80;
        engine().levels[2][0].values[5] = 70;
        click(R.id.btnEpisode);
        l = (LevelsActivity) follow();
        label = (TextView) l.findViewById(R.id.textViewDifficulty);
        assertEquals("Hard", label.getText().toString());
        assertEquals(Color.RED, label.getCurrentTextColor());
        assertTrue(!locked(l, 1) && locked(l, 2));
        assertEquals("$ 80 000", price(l, 0).getText().toString());
        assertEquals(View.GONE, price(l, 1).getVisibility());
        assertEquals(View.GONE, price(l, 5).getVisibility());
        click(R.id.btnEpisode);
        l = (LevelsActivity) follow();
        assertEquals(1, Prefs.levels_set.get());
        assertTrue(LevelsActivity.currentLevelSet instanceof AdvancedLevelSet);
        assertTrue(!locked(l, 0) && locked(l, 1));
    }

    /**
     * After a pause, presses the menu key the given number of times, 150 ms apart, and types the
     * code into the dialog that the last press opens. On the level list five presses open it; in
     * the game the presses open and close the options menu in turn, and a press that closes it
     * never reaches the screen, so nine presses are five that reach it.
     */
    static void cheat(int presses, String code) {
        // The 1 s pause ends any earlier run of presses, so the count starts from this call's
        // first press.
        idle(1000);
        for (int k = 0; k < presses; k++) {
            Dialog d = ShadowDialog.getLatestDialog();
            // Each press but the last must leave no showing dialog, so the code dialog is proved
            // to come from the last press.
            assertFalse("no code dialog before the last press", d != null && d.isShowing());
            menu();
        }
        AlertDialog d = dialog();
        ((EditText) shadowOf(d).getView()).setText(code);
        ok(d);
    }

    @Test
    public void cheatCodes() throws Exception {
        // Without a permanent menu key the presses go to the action bar's overflow.
        ShadowViewConfiguration.setHasPermanentMenuKey(false); // the menu is the action bar's overflow
        LevelsActivity l = levels();
        // Four presses, a 1 s pause, then a fifth: five in all but not in one run, so no dialog
        // opens.
        for (int k = 0; k < 4; k++) {
            menu();
        }
        idle(1000);
        menu();
        assertNull(ShadowDialog.getLatestDialog());
        // An unknown code starts nothing and closes the dialog.
        cheat(5, "nothing");
        assertNull(started());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        cheat(5, "oalvls");
        // A recognised code shows a second dialog that must be confirmed.
        ok(dialog());
        // Reloading the list through a set switch shows the code's effect: every tile open and
        // priced $ 50 000.
        click(R.id.btnEpisode);
        l = (LevelsActivity) follow();
        for (int i = 0; i < 10; i++) {
            assertFalse(locked(l, i));
            assertEquals("$ 50 000", price(l, i).getText().toString());
        }
        tile(0);
        dialog().findViewById(R.id.btnDiff2).performClick();
        GameActivity g = (GameActivity) splash();
        go(g);
        press(KeyEvent.KEYCODE_BACK); // closes the start's hint
        cheat(9, "remad");
        ok(dialog());
        assertTrue(Prefs.ad_removed.get());
        // With the removal stored, the bar stays hidden past the 10 s point where it would show.
        idle(10000);
        assertEquals(View.GONE, g.findViewById(R.id.layoutAds).getVisibility());
        cheat(9, "retad");
        ok(dialog());
        assertFalse(Prefs.ad_removed.get());
        cheat(9, "log");
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("LevelsActivity.onCreate()"));
        dialog().dismiss();
        cheat(9, "rywin");
        // The code sets the tick to values[14] times values[5] minus 3.
        assertEquals(engine().game.config.values[14] * engine().game.config.values[5] - 3, engine().game.tick);
    }

    /** The paid build: the same app under the package name with "pro". */
    public static class ProApp extends App {
        @Override
        public String getPackageName() {
            return "com.o0.game.railroad2.apppro";
        }
    }

    @Test
    @Config(application = ProApp.class)
    public void paidBuildRefusesLevelsAboveZeroWhenTheLicenceCheckRefuses() throws Exception {
        // Start.launch asks the package manager for a launch intent under the application's
        // package name, so the launcher activity must be registered with a MAIN, LAUNCHER filter
        // under the paid name.
        ComponentName launcher = new ComponentName(App.instance.getPackageName(), GameActivity.class.getName());
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, main);
        engine().levels[1][1].levelCount = 3;
        LevelsActivity l = levels();
        // The licence state is DENIED, the state under which tiles above zero are refused.
        assertEquals(LicenseStatus.DENIED, LicenseChecker.getLicenseState());
        tile(2);
        AlertDialog d = dialog();
        assertEquals(l.getString(R.string.dlg_msg_bad_license), shadowOf(d).getMessage().toString());
        assertNull(started());
        ok(d);
        // Only the positive button of the licence dialog starts the store view for the paid
        // package.
        assertEquals("market://details?id=com.o0.game.railroad2.apppro", started().getDataString());
        tile(0);
        dialog().findViewById(R.id.btnDiff2).performClick();
        assertTrue(follow() instanceof GameActivity);
    }
}
