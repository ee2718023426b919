/*
 * Drives the app's engine glue end to end under Robolectric. Tests start the app through
 * Start.launch and open levels the way the level list does. They then advance the main looper's
 * virtual clock in fixed steps, drawing the game view into an offscreen bitmap after each step.
 * Assertions read the model's tick and settings, the demo state, the level slots on disk, shown
 * dialogs, media players and pixel colours. Every helper reaches shared state through
 * App.instance.engine, so any helper that touches game().controller needs level() or a launch to
 * have run first.
 */
package game.base1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.o0.game.railroad2.app.R;
import game.Start;
import game.app.App;
import game.app.GameActivity;
import game.app.LevelsActivity;
import game.app.Prefs;
import game.app.PrefsActivity;
import game.rail.GameSaver;
import game.rail.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The engine glue's jobs, run from the app's start under Robolectric. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", instrumentedPackages = "game.base1")
public class EngineTest {

    /**
     * Returns the GameManager the app holds now; game(), map() and the drawing helpers all read
     * through it rather than caching it, so they follow whatever engine the app currently holds.
     */
    static GameManager engine() {
        return App.instance.engine;
    }

    static Model game() {
        return engine().game;
    }

    static String map() {
        // MapIdx is kept as a String in the settings map, which is why tests compare it with "3"
        // or "0" rather than with ints.
        return (String) game().settings.get("MapIdx");
    }

    /** Runs the main looper in steps, drawing the game view after each as a display would. */
    static Bitmap play(long ms, int step) {
        GameView v = engine().view;
        // The bitmap takes the view's current laid-out size; Bitmap.createBitmap throws on a zero
        // width or height, so the view must already be measured and laid out.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Runs ceil(ms / step) steps: play(1200) with the default step idles 60 times, play(50,
        // 50) once and play(999, 999) once, drawing after each.
        for (long t = 0; t < ms; t += step) {
            // idleFor moves the virtual clock forward and runs every message that falls due, so
            // the frame loop's posted callbacks fire at their real intervals.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            engine().view.draw(c);
        }
        return b;
    }

    static Bitmap play(long ms) {
        // A 20 ms step matches the fastest frame interval checked below, so no frame is skipped at
        // that speed.
        return play(ms, 20);
    }

    /** Starts the activity the app asked for last, as the system does, and gives it the focus. */
    static ActivityController<? extends Activity> follow() throws Exception {
        // Pops the most recent intent the app started. If nothing was started since the last pop,
        // i is null, so each call needs a start to have happened.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
            Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
        // Focus is given explicitly because setup() alone does not deliver windowFocusChanged.
        c.windowFocusChanged(true);
        return c;
    }

    static Activity launch() throws Exception {
        return Start.launch(0);
    }

    static void touch(int action, int x, int y) {
        // MotionEvent.obtain(downTime, eventTime, action, x, y, metaState) with zero times is
        // handed straight to the view's onTouchEvent, so it skips the activity's dispatch.
        engine().view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Opens map n from the attract demo as the level list does, and touches GO. */
    static ActivityController<? extends Activity> level(int n) throws Exception {
        // The launched activity is the context that starts the level; follow() then builds the
        // GameActivity it asked for.
        GameActivity.startLevel(launch(), n);
        ActivityController<? extends Activity> c = follow();
        // Lets the level load and draw at least once before the tap, so the view has its size when
        // y is worked out.
        play(100);
        // GO is expected 20 px in from the left edge and 20 px up from the bottom; with a 480 px
        // tall view the tap lands at (20, 460).
        int y = engine().view.getHeight() - 20;
        touch(MotionEvent.ACTION_DOWN, 20, y);
        touch(MotionEvent.ACTION_UP, 20, y);
        // The model is unpaused only if the down/up pair landed on GO, so a moved button fails
        // here rather than in later checks.
        assertFalse(game().controller.paused);
        return c;
    }

    /** The text of every TextView under v. */
    static String text(android.view.View v) {
        if (v instanceof TextView) {
            // Each text gets a trailing "|" so texts of neighbouring views can't run together into
            // a false match for contains().
            return ((TextView) v).getText() + "|";
        }
        String s = "";
        // Walks children depth first in order; views that are neither TextView nor ViewGroup add
        // nothing, and an empty group gives "".
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                s += text(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        return s;
    }

    static int dialogs() {
        // Counts every dialog shown so far, dismissed ones included, so tests take a count before
        // acting and compare after.
        return ShadowDialog.getShownDialogs().size();
    }

    @Test
    public void frameLoopFollowsGameSpeedPausesAndResumes() throws Exception {
        // Speed 0 is the slow end. Its check is 8 to 11 ticks in 1200 ms, about 120 ms a frame
        // (1200 / 120 = 10).
        Prefs.game_speed.set(0);
        ActivityController<? extends Activity> c = level(0);
        long t0 = game().tick;
        play(1200);
        long slow = game().tick - t0;
        // While paused the speed changes and play(1000) must leave the tick unchanged. This shows
        // the frame loop stops on pause and takes up the new speed only on resume.
        c.pause();
        Prefs.game_speed.set(200);
        long t1 = game().tick;
        play(1000);
        assertEquals(t1, game().tick);
        c.resume();
        play(1200);
        long fast = game().tick - t1;
        assertTrue("120 ms a frame: " + slow, slow >= 8 && slow <= 11);
        // At 20 ms a frame, 1200 ms could give 60 ticks; 45 leaves room for the resume's first
        // frames.
        assertTrue("20 ms a frame: " + fast, fast >= 45);
    }

    @Test
    public void attractDemoPlaysTheLoopDemosInTurn() throws Exception {
        // Launching runs the looping attract demo, fed from demoInput with the model in replay.
        launch();
        assertTrue(engine().loopDemo && game().replay && engine().demoInput != null);
        String first = map();
        play(2000);
        assertTrue(game().tick > 60);
        // Polls in 500 ms steps, for at most 8 s, until the demo moves to another map.
        for (int t = 0; t < 8000 && map().equals(first); t += 500) {
            play(500);
        }
        // Demos go round nine maps, so the next one is (first + 1) % 9: "3" goes to "4" and "8"
        // wraps to "0". A tick under 100 shows the new replay began afresh.
        assertEquals("" + (Integer.parseInt(first) + 1) % 9, map());
        assertTrue(game().replay && engine().demoInput != null && game().tick < 100);
    }

    @Test
    public void menuDemoPlaysTheMapsDemoAndBackReturnsToTheLevel() throws Exception {
        // Level set 1 must be chosen before level(3), so the menu demo plays that set's map 3.
        Prefs.levels_set.set(1);
        ActivityController<? extends Activity> c = level(3);
        play(400);
        long tick = game().tick;
        // Menu item 3 starts the current map's demo from tick 0 and keeps the map. Back must then
        // restore the level at the tick it had before.
        shadowOf(c.get()).clickMenuItem(3);
        assertTrue(game().replay && engine().demoInput != null);
        assertEquals("3", map());
        assertEquals(0, game().tick);
        play(500, 50);
        assertTrue(game().tick > 5);
        c.get().onBackPressed();
        assertFalse(game().replay);
        assertEquals("3", map());
        assertEquals(tick, game().tick);
    }

    /**
     * Counts pixels of exactly one ARGB value in the half-open rectangle [x0, x1) by [y0, y1).
     */
    static int count(Bitmap b, int x0, int y0, int x1, int y1, int colour) {
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                if (b.getPixel(x, y) == colour) {
                    n++;
                }
            }
        }
        return n;
    }

    static boolean same(Bitmap a, Bitmap b, int x0, int y0) {
        // Compares from (x0, y0) to the bottom-right corner of a; b must be at least as large as a
        // or getPixel throws.
        for (int y = y0; y < a.getHeight(); y++) {
            for (int x = x0; x < a.getWidth(); x++) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void demosShowTheEndAndABlinkingRec() throws Exception {
        ActivityController<? extends Activity> c = level(0);
        // The demo's first frame must have none of the end screen's colour in the middle half of
        // the view.
        shadowOf(c.get()).clickMenuItem(3);
        Bitmap b = play(50, 50);
        int w = b.getWidth(), h = b.getHeight();
        assertEquals(0, count(b, w / 4, h / 4, w * 3 / 4, h * 3 / 4, 0xFF000080));
        // Waits up to 20 s, in 1 s steps drawn every 50 ms, for the demo input to run out.
        for (int t = 0; t < 20000 && engine().demoInput != null; t += 1000) {
            play(1000, 50);
        }
        assertNull(engine().demoInput);
        Bitmap end = play(50, 50);
        // Once the demo ends, more than 20 pixels of that colour appear in the centre half of the
        // view.
        assertTrue(count(end, w / 4, h / 4, w * 3 / 4, h * 3 / 4, 0xFF000080) > 20);
        // the marker shows in every other 999 ms of the clock
        Bitmap later = play(999, 999);
        // Only the bottom-right tenth of the screen is compared, where the blinking marker is
        // drawn.
        assertFalse(same(end, later, w * 9 / 10, h * 9 / 10));
    }

    @Test
    public void winningRecordsTheMoneyAndOpensTheNextMap() throws Exception {
        // Difficulty "2" and set 0 put the result in levels[2][0]; slots are indexed by
        // difficulty, then level set.
        Prefs.difficulty.set("2");
        Prefs.levels_set.set(0);
        level(0);
        Model g = game();
        // the level's last tick: the next one ends it with the money earned
        g.tick = (long) g.config.values[14] * g.config.values[5] + g.config.values[5] - 1;
        int dialogs = dialogs();
        play(200);
        // One tick after the set one, the level must have ended and its money gone to this slot.
        LevelSlot slot = engine().levels[2][0];
        assertTrue(g.score > 0);
        assertEquals(1, slot.levelCount);
        assertEquals(g.score, slot.values[0]);
        // Neighbouring slots, for another difficulty or set, must stay untouched.
        assertEquals(0, engine().levels[1][0].levelCount + engine().levels[2][1].levelCount);
        assertEquals(1, engine().getLevelCount());
        // A fresh slot reading the same file shows the result reached disk and was not only kept
        // in memory.
        LevelSlot read = new LevelSlot(engine(), 2, 0);
        read.saveFile = slot.saveFile;
        read.loadData();
        assertEquals(g.score, read.values[0]);
        assertEquals(dialogs + 1, dialogs());
        Dialog d = ShadowDialog.getLatestDialog();
        // The money text is "$ ", the score, then " 000"; a score of 12 shows "$ 12 000".
        assertEquals("$ " + g.score + " 000", ((TextView) d.findViewById(R.id.textViewMoney)).getText().toString());
    }

    @Test
    public void theMapAfterTheLastIsDrawnWithTheFirstMapsArtAndRails() throws Exception {
        // Map 10 lies past the maps the demos go round. Its rail colours must still be fully
        // opaque, so they came from drawing data and not from an empty default.
        level(10);
        assertEquals(0xff000000L, engine().painter.railColors.railBackground & 0xff000000L);
        assertEquals(0xff000000L, engine().painter.railColors.rail & 0xff000000L);
    }

    @Test
    public void losingDeletesTheQuickSaveAndShowsGameOver() throws Exception {
        ActivityController<? extends Activity> c = level(0);
        play(400);
        // Pausing writes the quick save of the slot chosen by difficulty and the "Ep" setting.
        c.pause();
        LevelSlot slot = engine().levels[game().difficulty][Integer.parseInt((String) game().settings.get("Ep"))];
        assertTrue(slot.quickSaveFile.exists());
        c.resume();
        // a penalty bigger than the money left
        game().score = 1;
        game().pendingScore = -20;
        int dialogs = dialogs();
        play(200);
        // The score stops at 0 rather than going to -19, and losing must delete the quick save.
        assertEquals(0, game().score);
        assertFalse(slot.quickSaveFile.exists());
        assertEquals(dialogs + 1, dialogs());
        // The game-over dialog is found by its text anywhere in the window's view tree.
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Game over"));
    }

    static void idle(long ms) {
        // Moves the clock on without drawing, for screens whose next step runs on a timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void leavingQuickSavesAndPlayOnTheLevelListResumes() throws Exception {
        ActivityController<? extends Activity> c = level(2);
        play(600);
        long tick = game().tick;
        // Back and then pause leave the level, which must quick-save it.
        c.get().onBackPressed();
        c.pause();
        follow();
        // The screen started first opens the level list only after a delay, so the clock runs 3.1
        // s before following again; the same holds after Play.
        idle(3100);
        Activity levels = follow().get();
        assertTrue(levels instanceof LevelsActivity);
        levels.findViewById(R.id.btnPlay).performClick();
        follow();
        idle(3100);
        assertTrue(follow().get() instanceof GameActivity);
        assertFalse(game().replay);
        assertEquals("2", map());
        // Play on the level list resumes the quick save: the same map at the same tick, not a
        // replay.
        assertEquals(tick, game().tick);
    }

    @Test
    public void hintShowsOncePerEventIsRememberedAndResetBringsItBack() throws Exception {
        int d0 = dialogs();
        GameActivity.startLevel(launch(), 0);
        ActivityController<? extends Activity> c = follow();
        play(200);
        int shown = dialogs() - d0;
        // Each hint is a dialog, one for each recorded event, so the counts must match.
        assertTrue(shown > 0 && shown == game().events.size());
        play(200);
        // A second run shows no new dialog; each hint shows once.
        assertEquals(d0 + shown, dialogs());
        // A copy is kept so the later reset can't change the value being compared.
        Object events = game().events.clone();
        c.pause();
        // A new GameManager must leave the model's recorded events as they were.
        new GameManager();
        assertEquals(events, game().events);
        PreferenceActivity prefs = Robolectric.buildActivity(PrefsActivity.class).setup().get();
        Preference reset = prefs.findPreference("reset_hints");
        // The reset preference is clicked through its listener, as a tap in the settings screen
        // would.
        reset.getOnPreferenceClickListener().onPreferenceClick(reset);
        assertTrue(game().events.isEmpty());
        GameActivity.startLevel(c.get(), 0);
        follow();
        play(200);
        // After the reset, replaying map 0 shows the same hints again, doubling the count.
        assertEquals(d0 + 2 * shown, dialogs());
    }

    static List<MediaPlayer> players() {
        List<MediaPlayer> made = new ArrayList<>();
        // Replaces any earlier create listener; players created after this call are added to the
        // returned list.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> made.add(p));
        return made;
    }

    @Test
    public void soundsPlayWhenSoundIsOnAndNotWhenOff() throws Exception {
        Prefs.music.set(false);
        Prefs.sound.set(false);
        List<MediaPlayer> made = players();
        Activity a = launch();
        play(3500);
        // With both music and sound off, no player is made in 3.5 s of the attract demo.
        assertEquals(0, made.size());
        Prefs.sound.set(true);
        GameActivity.startLoopingDemo(a);
        follow();
        play(3500);
        assertFalse(made.isEmpty());
        for (MediaPlayer p : made) {
            // Each player made must have reached STARTED or a later state in enum order, without
            // being released to END.
            assertTrue(shadowOf(p).getState().compareTo(ShadowMediaPlayer.State.STARTED) >= 0
                && shadowOf(p).getState() != ShadowMediaPlayer.State.END);
        }
    }

    static MediaPlayer music() throws Exception {
        // The player is read by reflection from the private "player" field. It is null while no
        // melody is open.
        Field f = App.instance.musicPlayer.getClass().getDeclaredField("player");
        f.setAccessible(true);
        return (MediaPlayer) f.get(App.instance.musicPlayer);
    }

    @Test
    public void musicFollowsMusicAndVolumePrefsAndNextMelodyMovesOn() throws Exception {
        Prefs.sound.set(false);
        ActivityController<? extends Activity> c = level(0);
        play(100);
        MediaPlayer p = music();
        assertTrue(p.isPlaying());
        // The default music volume plays at a quarter of full.
        assertEquals(0.25f, shadowOf(p).getLeftVolume(), 0.01f);
        c.pause();
        assertFalse(p.isPlaying());
        // Changing the volume while paused must be applied on resume: 100 gives 1.0.
        Prefs.music_volume.set(100);
        idle(500);
        c.resume();
        play(100);
        assertTrue(p.isPlaying());
        assertEquals(1f, shadowOf(p).getLeftVolume(), 0.01f);
        // Menu item 2 moves to the next melody, which brings a new MediaPlayer that must be
        // playing.
        shadowOf(c.get()).clickMenuItem(2);
        assertNotSame(p, music());
        assertTrue(music().isPlaying());
        c.pause();
        // Turning music off while paused must keep it silent after resume.
        Prefs.music.set(false);
        idle(500);
        c.resume();
        play(300);
        assertFalse(music().isPlaying());
    }

    @Test
    public void aMelodyThatCannotBeOpenedIsNotStarted() throws Exception {
        Prefs.sound.set(false);
        // Host set-up: the copied melody can't be read, and players answer as a device's do.
        DataSource.setFileDescriptorTransform((fd, offset) -> "melody");
        ShadowMediaPlayer.addException(DataSource.toDataSource("melody"), new IOException("unreadable"));
        List<MediaPlayer> made = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((p, shadow) -> {
            // EMULATE makes a player in the wrong state behave as on a device instead of failing
            // the test.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            // A fifth player fails the test, so the app must not go on opening melody after
            // melody.
            assertTrue("no melody after melody", made.add(p) && made.size() < 5);
        });
        level(0);
        play(1000);
        // No player is kept for a melody that can't be opened, yet the game still ticks.
        assertNull(music());
        assertTrue(game().tick > 0);
    }

    static void write(File f, int... ints) throws Exception {
        // DataOutputStream writes each int as four big-endian bytes, the form loadData reads back.
        try (DataOutputStream o = new DataOutputStream(new FileOutputStream(f))) {
            for (int i : ints) {
                o.writeInt(i);
            }
        }
    }

    @Test
    public void levelSlotFilesKeepCountsFrom1To49() throws Exception {
        LevelSlot s = engine().levels[1][1];
        // 51 ints: a leading 1, a count of 49, then 49 values; the last, at index 50 = 2 + 48,
        // lands in values[48].
        int[] file = new int[51];
        file[0] = 1;
        file[1] = 49;
        file[50] = 7;
        write(s.saveFile, file);
        s.loadData();
        assertEquals(49, s.levelCount);
        assertEquals(7, s.values[48]);
        // A count of 50 is out of range, so the slot is read as empty.
        write(s.saveFile, 1, 50, 5);
        s.loadData();
        assertEquals(0, s.levelCount);
        // A count of 0 also reads as empty.
        write(s.saveFile, 1, 0);
        s.loadData();
        assertEquals(0, s.levelCount);
        // A leading int other than 1 makes the whole file ignored.
        write(s.saveFile, 2, 1, 5);
        s.loadData();
        assertEquals(0, s.levelCount);
        s.levelCount = 3;
        s.values[2] = 77;
        s.saveData();
        // A fresh slot on the same file shows saveData writes the count and values loadData
        // expects.
        LevelSlot again = new LevelSlot(engine(), 1, 1);
        again.saveFile = s.saveFile;
        again.loadData();
        assertEquals(3, again.levelCount);
        assertEquals(77, again.values[2]);
    }

    @Test
    public void quickSaveIsResumedOnlyWithTheCurrentVersion() throws Exception {
        ActivityController<? extends Activity> c = level(4);
        play(400);
        c.pause();
        LevelSlot slot = engine().levels[game().difficulty][1];
        slot.loadQuickSave();
        // A resumable quick save exists with a positive score.
        assertTrue(slot.quickSaveScore > 0 && engine().isGameInProgress());
        java.io.RandomAccessFile f = new java.io.RandomAccessFile(slot.quickSaveFile, "rw");
        // The int at byte offset 4 is compared with GameSaver.version. One less makes
        // loadQuickSave reject the save.
        f.seek(4);
        f.writeInt(GameSaver.version - 1);
        slot.loadQuickSave();
        assertFalse(engine().isGameInProgress());
        // With the save rejected, loadLevel(-1) starts map 0 at tick 0 rather than resuming.
        engine().loadLevel(-1);
        assertEquals("0", map());
        assertEquals(0, game().tick);
        f.seek(4);
        f.writeInt(GameSaver.version);
        f.close();
        // Putting the current version back lets the same file resume map 4 with its tick.
        engine().loadLevel(-1);
        assertEquals("4", map());
        assertTrue(game().tick > 0);
    }

    @Test
    public void textIsFilledAfterALine() throws Exception {
        launch();
        play(100);
        AndroidPainter p = engine().painter;
        int[] ink = new int[2];
        for (int i = 0; i < 2; i++) {
            Bitmap b = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
            // The painter draws into canvas2, so swapping it sends its output into the test
            // bitmap.
            p.canvas2 = new Canvas(b);
            if (i == 0) {
                // The first pass precedes the text with a fill and the second with a line. Equal
                // counts of white pixels show a line does not change how the text after it is
                // filled.
                p.fillRect(0, 0, 1, 1, 0xff000000L);
            } else {
                p.drawLine(0xff000000L, 1, 0, 0, 1, 1);
            }
            p.drawText(2, 2, "WMW", 0xffffffffL, 0);
            for (int x = 0; x < 200; x++) {
                for (int y = 0; y < 40; y++) {
                    ink[i] += b.getPixel(x, y) == 0xffffffff ? 1 : 0;
                }
            }
        }
        assertTrue(ink[0] > 0);
        assertEquals(ink[0], ink[1]);
    }

    @Test
    public void tuningTableKeepsLetterLinesWithTheirInts() throws Exception {
        AndroidPainter p = engine().painter;
        // Tuning lines are looked up by their letter key and return that line's ints in order.
        assertArrayEquals(new int[] {0, 12, 8, 0, 10, 7, 0, 8, 6}, p.getSetupData("x0_y_pigs_void"));
        assertArrayEquals(new int[] {150, 120, 90}, p.getSetupData("x0_next_train_delay"));
        // Repeated lookups return the same array instance.
        assertSame(p.getSetupData("x3_usd_gold"), p.getSetupData("x3_usd_gold"));
        // "#" lines and unknown keys both give null.
        assertNull(p.getSetupData("#"));
        assertNull(p.getSetupData("x9_none"));
    }
}
