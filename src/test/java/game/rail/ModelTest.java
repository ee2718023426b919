/*
 * Robolectric tests of the rail game model, in two groups that share the fields shown and m. The
 * job tests go through the app. open seeds the model's rand and starts a level from the showing
 * activity, and go taps GO on the map overlay. lay builds a shortest track line by breadth-first
 * search, and tapStation sends a waiting train with a real touch. The rule tests call level, which
 * loads a map straight through the engine, then set model fields, place trains with put and step
 * onNextTick. The model helpers read m, so open or level must run first in each test.
 */
package game.rail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.o0.game.railroad2.app.R;

import game.Start;
import game.app.App;
import game.app.GameActivity;
import game.app.Prefs;
import game.base1.LevelSlot;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The level jobs of the rail core, run through the app: levels are opened the way the level list
 * opens them (GameActivity.startLevel), the game is resumed with the GO button and stations are
 * tapped on the GameView. Then the rules the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ModelTest {
    /**
     * Controller of the GameActivity in use. It is null until the first open, which is what makes
     * open call Start.launch, and each open replaces it.
     */
    private ActivityController<GameActivity> shown;
    /**
     * The engine's game model, fetched again by every open and level call; the model helpers and
     * assertions all go through it.
     */
    private Model m;

    /** Opens map `map` of episode `ep` at difficulty `dif` from the showing activity, as the level list does. */
    private Activity open(int ep, int dif, int map) throws Exception {
        // Launch happens once per test. Later opens start from Start.showing() when it returns an
        // activity, and otherwise from the activity built by the previous open.
        if (shown == null) {
            Start.launch(300);
        }
        Activity from = Start.showing() != null ? Start.showing() : shown.get();
        Prefs.levels_set.set(ep);
        Prefs.difficulty.set("" + dif);
        m = App.instance.engine.game;
        // Seeding before startLevel ties each setup to its episode, difficulty and map. Episode 1,
        // difficulty 2, map 3 gives 10 + 2 + 300 = 312, and no two setups used here share a seed.
        m.rand.setSeed(ep * 10 + dif + map * 100);
        GameActivity.startLevel(from, map);
        // The host starts the activity the app asked for and gives its window the focus.
        shown = Robolectric.buildActivity(GameActivity.class, shadowOf(from).getNextStartedActivity())
            .setup().windowFocusChanged(true);
        return shown.get();
    }

    /**
     * Sends one press and one release at (x, y) to the game view. The release is stamped 20 ms
     * after the press, and Start.run(20) is called between the two events.
     */
    private void tap(int x, int y) {
        View game = shown.get().findViewById(R.id.game);
        long t = SystemClock.uptimeMillis();
        game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        Start.run(20);
        game.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the GO button of the map screen. */
    private void go() {
        // Calls Start.run(40) before reading the overlay. Item 1 of the first screen's overlay is
        // taken as GO and tapped at its centre, and the assertion fails the test if the controller
        // is still paused.
        Start.run(40);
        SelectItem go = (SelectItem) ((MapScene) m.controller.screens[0]).overlay.items.get(1);
        tap(go.x + go.width / 2, go.y + go.height / 2);
        assertFalse("GO resumes", m.controller.paused);
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) {
            m.onNextTick();
        }
    }

    /** Lays the shortest line of tracks from station a's track to station b's track, as the build screen does. */
    private List<TrainTrack> lay(Station a, Station b) {
        Map<TrackDirection, TrainTrack> via = new HashMap<>();
        Map<TrackDirection, TrackDirection> from = new HashMap<>();
        ArrayDeque<TrackDirection> todo = new ArrayDeque<>();
        TrackDirection start = a.track.getOpposite(a.branch);
        via.put(start, a.track);
        todo.add(start);
        while (!todo.isEmpty()) {
            TrackDirection d = todo.poll();
            for (TrainTrack t : d.tracks) {
                // Reaching b's track ends the search. Walking from back to start gives the tracks
                // strictly between the two stations' tracks, in order from a's side. The list is
                // empty when b's track touches the start end.
                if (t == b.track) {
                    List<TrainTrack> line = new ArrayList<>();
                    for (TrackDirection c = d; c != start; c = from.get(c)) {
                        line.add(0, via.get(c));
                    }
                    // Each track is activated. The model then runs values[6] ticks per track plus
                    // one, the same wait the spur gets in trainFollowsSwitchAndSignalAndArrives,
                    // before the line is returned.
                    for (TrainTrack p : line) {
                        p.activate();
                    }
                    ticks(line.size() * m.config.values[6] + 1);
                    return line;
                }
                // Null slots, locked tracks and paused tracks are not crossed, and a track is left
                // at its other end.
                TrackDirection n = t == null || t.locked || t.paused ? null : t.getOpposite(d);
                // An end is marked in via when it is queued, so it enters the queue at most once;
                // the search therefore ends, and the first line found has the fewest tracks. If
                // the queue empties without reaching b's track, the AssertionError fails the test.
                if (n != null && !via.containsKey(n)) {
                    via.put(n, t);
                    from.put(n, d);
                    todo.add(n);
                }
            }
        }
        throw new AssertionError("no line");
    }

    /** Taps station s on the map, off the buttons. */
    private void tapStation(Station s) {
        // Stations stand in the first or last column, so x lies a third of a tile past the
        // station's point, toward the board edge.
        Point at = s.getPosition();
        int x = at.pointX + (s.cell.col == 0 ? -1 : 1) * m.controller.tileWidth / 3;
        Selector buttons = ((MapScene) m.controller.screens[0]).overlay;
        // Starting nine tenths of a tile above the station's point, y steps down 4 pixels at a
        // time until the overlay's findAt hits no item, and the tap goes there. The loop has no
        // other exit.
        for (int y = at.pointY - m.controller.tileHeight * 9 / 10; ; y += 4) {
            buttons.findAt(x, y);
            if (buttons.hit == null) {
                tap(x, y);
                return;
            }
        }
    }

    /**
     * Serialises the whole model with GameSaver.writeState, so tests can compare two states byte
     * for byte.
     */
    private static byte[] state(Model m) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GameSaver.writeState(m, new DataOutputStream(out));
        return out.toByteArray();
    }

    /**
     * Depth-first walk of the view tree, looking for a TextView whose text equals text exactly.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the newest dialog Robolectric recorded as shown; if none was shown, the get throws.
     */
    private static Dialog lastDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        return shown.get(shown.size() - 1);
    }

    // ---- jobs ----

    @Test
    public void levelStartsOnEveryEpisodeAndDifficulty() throws Exception {
        // Covers episodes 0 and 1 at difficulties 0 to 2, always on map 0. Episode 0 gives mode 0
        // in values[33], and episode 1 map 0 gives mode 1.
        for (int ep = 0; ep < 2; ep++) {
            for (int dif = 0; dif < 3; dif++) {
                open(ep, dif, 0);
                assertEquals(dif, m.difficulty);
                assertEquals(ep == 0 ? 0 : 1, m.config.values[33]);
                assertEquals(m.config.values[26], m.grid.cols);
                assertTrue(m.tracks.size() > 100);
                Set<Cell> cells = new HashSet<>();
                for (Station s : m.stations) {
                    // Each station sits in an edge column, on a cell of its own, with a track that
                    // has a dir1 and a non-empty track list.
                    assertTrue(s.cell.col == 0 || s.cell.col == m.grid.cols - 1);
                    assertTrue(cells.add(s.cell) && s.track.dir1 != null && s.tracks.length > 0);
                }
                // These two starting counts match first[] in stationOpeningTable for modes 0 and
                // 1.
                assertEquals(ep == 0 ? 2 : 6, m.openStations);
                assertTrue("opened paused", m.controller.paused);
            }
        }
        // Stations open over time: in episode 0 the third one opens at its period.
        open(0, 1, 0);
        go();
        Station third = m.stations[2];
        assertFalse(third.track.active);
        // values[5] ticks make one period, as waitingStationCostsMoney shows. So this runs to the
        // first tick of period getOpeningPeriod(2), which is 10 in mode 0. The third station opens
        // then, and its track turns active with a cooldown.
        ticks(m.config.values[5] * m.config.getOpeningPeriod(2) - (int) m.tick);
        assertEquals(3, m.openStations);
        assertTrue(third.track.active && third.track.cooldown > 0);
    }

    @Test
    public void trainFollowsSwitchAndSignalAndArrives() throws Exception {
        open(0, 1, 0);
        go();
        // With nextTrainDelay at -1, the test counts on the tap being the only way a train starts;
        // the size assertion below checks this.
        m.nextTrainDelay = -1;
        Station a = m.stations[0], b = m.stations[1];
        List<TrainTrack> line = lay(a, b);
        // A spur leaving a junction of the line makes a switch there; the switch is set to the spur.
        TrackDirection d = a.track.getOpposite(a.branch), sw = null;
        TrainTrack spur = null, toLine = null, signal = null, past = b.track;
        boolean forward = false;
        for (TrainTrack t : line) {
            // past is the track right after the signal, or stays b's track if the signal is the
            // last line track. The train must never reach it while the signal holds.
            if (signal != null && past == b.track) {
                past = t;
            }
            // After the switch is found, the first later track whose exit end can be extended
            // becomes the signal. forward records that the train enters it at dir1, which decides
            // which clear flag is set later.
            if (sw != null && signal == null && (t.dir1 == d ? t.canExtendDir2() : t.canExtendDir1())) {
                signal = t;
                forward = t.dir1 == d;
            }
            for (int k = 0; k < 3 && sw == null && t != line.get(0); k++) {
                TrainTrack s = d.tracks[k];
                if (s != null && !s.active && !s.locked && !s.paused && s.hasFreeJunction()) {
                    sw = d;
                    spur = s;
                    toLine = t;
                }
            }
            d = t.getOpposite(d);
        }
        // Building the spur takes the same values[6] ticks plus one as a line track. After that,
        // sw has two free tracks and its occupant picks the spur.
        spur.activate();
        ticks(m.config.values[6] + 1);
        assertTrue(sw.hasTwoFreeTracks());
        sw.occupant = spur;
        // Setting trainId to b's color gives a a waiting train bound for b; sending it resets
        // trainId to -1.
        a.trainId = b.color;
        tapStation(a);
        assertEquals("the tap sends the train", 1, m.trains.size());
        assertEquals(-1, a.trainId);
        Train train = (Train) m.trains.get(0);
        boolean onSpur = false;
        // Waits up to 300 ticks for the head (tracks[0]) to reach the spur. It then waits up to
        // 300 more until none of the train's pieceCount tracks is the spur.
        for (int i = 0; i < 300 && !onSpur; i++) {
            m.onNextTick();
            onSpur = train.tracks[0] == spur;
        }
        assertTrue("the switch leads onto the spur", onSpur);
        for (int i = 0; i < 300 && onSpur; i++) {
            m.onNextTick();
            onSpur = Arrays.asList(train.tracks).subList(0, train.pieceCount).contains(spur);
        }
        assertFalse("back off the spur", onSpur);
        // Switch set to the line and a signal set behind it: the train turns at the signal.
        sw.occupant = toLine;
        if (forward) {
            signal.forwardClear = true;
        } else {
            signal.backwardClear = true;
        }
        boolean atSignal = false;
        for (int i = 0; i < 1000; i++) {
            m.onNextTick();
            assertTrue("stops at the signal", train.tracks[0] != past);
            atSignal |= train.tracks[0] == signal;
        }
        assertTrue(atSignal);
        // Clearing both flags lets the train go on. reward is the arrival formula from
        // scoreArithmetic: carCount times values[18], plus values[19].
        signal.forwardClear = signal.backwardClear = false;
        int reward = train.carCount * m.config.values[18] + m.config.values[19], gain = 0;
        long alert = m.controller.alertTime;
        // gain is the change in score plus pendingScore over the last tick run, the one in which
        // the train left trains. The minus one allows for the point a period end takes, as in
        // waitingStationCostsMoney.
        for (int i = 0; i < 1000 && m.trains.contains(train); i++) {
            gain = -(m.score + m.pendingScore);
            m.onNextTick();
            gain += m.score + m.pendingScore;
        }
        assertFalse("arrived", m.trains.contains(train));
        assertEquals(0, m.crashes.size());
        assertTrue("money added", gain >= reward - 1);
        // alertTime must change, showing that an alert was raised on arrival.
        assertTrue("got_money", m.controller.alertTime != alert);
    }

    @Test
    public void headOnTrainsCrashWithPenaltyFireAndMark() throws Exception {
        open(0, 1, 0);
        go();
        m.nextTrainDelay = -1;
        Station a = m.stations[0], b = m.stations[1];
        lay(a, b);
        // Each station holds a train bound for the other, so both trains run toward each other on
        // the single line.
        a.trainId = b.color;
        b.trainId = a.color;
        tapStation(a);
        tapStation(b);
        assertEquals(2, m.trains.size());
        Train x = (Train) m.trains.get(0), y = (Train) m.trains.get(1);
        // Crash cost follows crashTrain in scoreArithmetic: values[16] per car plus values[17] per
        // train. money holds the total before each tick, so after the loop it is the total just
        // before the crash tick.
        int cost = (x.carCount + y.carCount) * m.config.values[16] + 2 * m.config.values[17];
        int money = 0;
        for (int i = 0; i < 500 && m.trains.size() == 2; i++) {
            money = m.score + m.pendingScore;
            m.onNextTick();
        }
        assertEquals("both crashed", 0, m.trains.size());
        // One more point goes when the crash tick ends a period, that is when tick is a multiple
        // of values[5].
        assertEquals(money - cost - (m.tick % m.config.values[5] == 0 ? 1 : 0), m.score + m.pendingScore);
        assertEquals("one crash mark", 1, m.crashes.size());
        // This mark has a fromNode, the kind that lies along a track, unlike the cell and crossing
        // kinds in crashKindsAndMarks.
        Junction mark = (Junction) m.crashes.get(0);
        assertNotNull("on the line", mark.fromNode);
        boolean fire = false;
        // The crash must add a FireEffect listener and the "crash" event.
        for (Object l : m.listeners) {
            fire |= l instanceof FireEffect;
        }
        assertTrue("fire", fire);
        assertTrue("crash hint", m.events.contains("crash"));
        // computePosition gives fractions of the board, and a head-on mark lies strictly inside
        // it.
        Offset o = new Offset();
        mark.computePosition(m, o);
        assertTrue(o.offsetX > 0 && o.offsetX < 1 && o.offsetY > 0 && o.offsetY < 1);
    }

    @Test
    public void waitingStationCostsMoney() throws Exception {
        open(0, 1, 0);
        go();
        m.nextTrainDelay = -1;
        Station a = m.stations[0];
        a.trainId = m.stations[1].color;
        // Zeroing waitTime and timer starts the count afresh, so after the given number of periods
        // waitTime equals that number.
        a.waitTime = a.timer = 0;
        int money = m.score + m.pendingScore, periods = 3, cost = 0;
        for (int w = 1; w <= periods; w++) {
            // Period w costs the period's point plus w / values[34] + 1, in integer division. Were
            // values[34] equal to 2, periods 1 to 3 would cost 2, 3 and 3, which is 8 in all.
            cost += 1 + (w / m.config.values[34] + 1); // the period's point, then the wait
        }
        ticks(periods * m.config.values[5]);
        assertEquals(periods, a.waitTime);
        assertEquals(money - cost, m.score + m.pendingScore);
    }

    @Test
    public void levelEndsInLossOrWinDialog() throws Exception {
        open(0, 1, 0);
        go();
        // With one point left, the first period end takes it: the score hits 0, the Game over
        // dialog shows, and further ticks leave tick unchanged.
        m.score = 1;
        m.pendingScore = 0;
        ticks(m.config.values[5]);
        assertEquals(0, m.score);
        assertTrue("game over shown", lastDialog().isShowing() && shows(lastDialog().getWindow().getDecorView(), "Game over"));
        long tick = m.tick;
        ticks(5);
        assertEquals("stopped", tick, m.tick);

        open(0, 1, 0);
        go();
        // Slot indices are difficulty, then episode, as in quickSaveOnPauseLoadsBackInItsMode.
        LevelSlot slot = App.instance.engine.levels[1][0];
        // Puts tick one short of values[14] + 1 full periods, so the next onNextTick ends the
        // level. 77 plus the pending 3, minus the last period's point, gives 79. That is shown as
        // "$ 79 000" and stored in the slot with levelCount 1.
        m.tick = (long) (m.config.values[14] + 1) * m.config.values[5] - 1;
        m.score = 77;
        m.pendingScore = 3;
        m.onNextTick();
        TextView money = lastDialog().findViewById(R.id.textViewMoney);
        assertEquals("last period costs 1", "$ 79 000", money.getText().toString());
        assertEquals(79, slot.values[0]);
        assertEquals(1, slot.levelCount);
    }

    @Test
    public void quickSaveOnPauseLoadsBackInItsMode() throws Exception {
        // Each row gives the episode, the map and the mode values[33] must hold; together the rows
        // cover all four modes.
        int[][] levels = {{0, 0, 0}, {1, 0, 1}, {1, 1, 2}, {1, 2, 3}};
        for (int[] l : levels) {
            open(l[0], 1, l[1]);
            go();
            // 150 ticks move the game away from its start. Pausing the activity then writes the
            // quick save for that episode at difficulty 1.
            ticks(150);
            byte[] before = state(m);
            shown.pause();
            assertTrue(App.instance.engine.levels[1][l[0]].quickSaveFile.exists());
            // Opening the other episode at difficulty 0 replaces the model's game before the quick
            // save is loaded. Passing map -1 to startLevel loads the save, and the state read back
            // must equal the bytes taken before the pause.
            open(1 - l[0], 0, 0);
            Prefs.levels_set.set(l[0]);
            Prefs.difficulty.set("1");
            Activity from = shown.get();
            GameActivity.startLevel(from, -1);
            shown = Robolectric.buildActivity(GameActivity.class, shadowOf(from).getNextStartedActivity()).setup();
            assertEquals(l[2], m.config.values[33]);
            assertArrayEquals("mode " + l[2], before, state(m));
            assertTrue("resumes paused", m.controller.paused);
        }
    }

    // ---- rules ----

    /** Starts map `map` of episode `ep` at difficulty 1 through GameManager.loadLevel, on the launched screen. */
    private Model level(int ep, int map) throws Exception {
        // Launches only when no activity is current. Unlike open, no activity is built here.
        if (App.instance.currentActivity == null) {
            Start.launch(100);
        }
        Prefs.levels_set.set(ep);
        Prefs.difficulty.set("1");
        m = App.instance.engine.game;
        // The seed is ep + map * 10, which differs for every episode and map used here.
        m.rand.setSeed(ep + map * 10);
        App.instance.engine.loadLevel(map);
        // Clears paused, as GO would, and sets nextTrainDelay to -1, as the job tests do.
        m.controller.paused = false;
        m.nextTrainDelay = -1;
        return m;
    }

    /**
     * Places a train straight into the model: two cars, of the given type, as one piece on track t
     * from offset from to offset to. crashKindsAndMarks uses type 1 as the handcar that clears a
     * wreck.
     */
    private Train put(TrainTrack t, int from, int to, int type) {
        Train x = new Train(m);
        x.trainType = type;
        x.carCount = 2;
        x.pieceCount = 1;
        x.tracks = new TrainTrack[] {t};
        x.trackStartOffsets = new int[] {from};
        x.trackEndOffsets = new int[] {to};
        m.trains.add(x);
        return x;
    }

    @Test
    public void stationOpeningTable() throws Exception {
        // For each mode, the opening period of stations 0 to 5. first is the number of zeros in
        // each row, that is the stations open at period 0, which is also the count a level starts
        // with.
        int[][] open = {{0, 0, 10, 35, 60, 80}, {0, 0, 0, 0, 0, 0}, {0, 0, 9999, 9999, 9999, 9999}, {0, 0, 0, 0, 9999, 9999}};
        int[] first = {2, 6, 2, 4};
        for (int mode = 0; mode < 4; mode++) {
            // Mode 0 is episode 0 map 0; modes 1 to 3 are episode 1 maps 0 to 2.
            level(mode == 0 ? 0 : 1, mode == 0 ? 0 : mode - 1);
            assertEquals(mode, m.config.values[33]);
            for (int i = 0; i < 6; i++) {
                assertEquals(open[mode][i], m.config.getOpeningPeriod(i));
            }
            assertEquals(9999, m.config.getOpeningPeriod(6));
            assertEquals(first[mode], m.config.initialOpenStations());
            assertEquals(first[mode], m.openStations);
        }
        // Two stations sharing a period open on the same tick, each with its slot of track flags.
        level(0, 0);
        // Two stations open at each of periods 0 and 1, one at period 2, and station 5 at 9999,
        // which the test never reaches.
        m.config.setOpeningPeriods(new int[] {0, 0, 1, 1, 2, 9999});
        TrainTrack laid = null;
        for (Object o : m.tracks) {
            // Keeps the first inactive track in the list.
            laid = laid == null && !((TrainTrack) o).active ? (TrainTrack) o : laid;
        }
        // slots[3] flags, by track index, the tracks that station 3 lays when it opens; only the
        // chosen track is flagged.
        m.config.slots[3] = new byte[m.tracks.size()];
        m.config.slots[3][m.tracks.indexOf(laid)] = 1;
        // One tick short of period 1, two stations are open. The next tick opens stations 2 and 3
        // together, and station 3's flagged track turns active and timed. Period 2 opens the fifth
        // station, and three more periods open nothing.
        ticks(m.config.values[5] - 1);
        assertEquals(2, m.openStations);
        m.onNextTick();
        assertEquals(4, m.openStations);
        assertTrue("slot 3 lays its track", laid.active && m.timedTracks.contains(laid));
        ticks(m.config.values[5]);
        assertEquals(5, m.openStations);
        ticks(m.config.values[5] * 3);
        assertEquals(5, m.openStations);
    }

    @Test
    public void scoreArithmetic() throws Exception {
        level(0, 0);
        m.score = 50;
        m.pendingScore = 12;
        // Each tick moves pendingScore into score by 5 while at least 5 is pending, and by 1 below
        // that. So 12 goes to 7, 2, 1 and 0, giving steps of 5, 5, 1, 1 and then 0. Likewise -8
        // moves -5, then -1 three times.
        int[] steps = {5, 5, 1, 1, 0};
        for (int step : steps) {
            int score = m.score;
            m.onNextTick();
            assertEquals(step, m.score - score);
        }
        m.pendingScore = -8;
        for (int step : new int[] {-5, -1, -1, -1}) {
            int score = m.score;
            m.onNextTick();
            assertEquals(step, m.score - score);
        }
        int[] v = m.config.values;
        Station a = m.stations[0];
        a.trainId = m.stations[1].color;
        // sendTrain(false) puts the train at index 0 of trains. Crashing it costs values[16] per
        // car plus values[17].
        a.sendTrain(false);
        Train t = (Train) m.trains.get(0);
        m.crashTrain(t);
        assertEquals(-(t.carCount * v[16] + v[17]), m.pendingScore);
        m.pendingScore = 0;
        a.trainId = m.stations[1].color;
        a.sendTrain(false);
        t = (Train) m.trains.get(0);
        // Arrival pays values[18] per car plus values[19] and removes the train.
        m.arriveTrain(t, 1);
        assertEquals(t.carCount * v[18] + v[19], m.pendingScore);
        assertTrue(m.trains.isEmpty());
        m.pendingScore = 0;
        // sendTelegram must succeed and cost values[21]. The train it sends, at index 0, earns
        // nothing on arrival.
        assertTrue(a.sendTelegram());
        assertEquals("handcar costs", -v[21], m.pendingScore);
        m.arriveTrain((Train) m.trains.get(0), 1);
        assertEquals("handcar earns nothing", -v[21], m.pendingScore);
    }

    @Test
    public void endOfLevel() throws Exception {
        level(0, 0);
        // With score and pending both 0, the tick does not advance. With score 3 and pending -10,
        // the score drops to 0 and the rest of the pending loss is dropped.
        m.score = 0;
        m.pendingScore = 0;
        m.onNextTick();
        assertEquals("nothing left, no tick", 0, m.tick);
        m.score = 3;
        m.pendingScore = -10;
        m.onNextTick();
        assertEquals(0, m.score);
        assertEquals("loss drops the rest", 0, m.pendingScore);
        level(0, 0);
        // Starts two ticks short of the final tick. The first tick still draws pending loss from
        // the score. On the final one the negative pending is dropped and the score stays 50, and
        // after that tick does not advance.
        m.tick = (long) (m.config.values[14] + 1) * m.config.values[5] - 2;
        m.score = 50;
        m.pendingScore = -20;
        m.onNextTick();
        assertTrue("not yet", m.score < 50);
        m.score = 50;
        m.pendingScore = -20;
        m.onNextTick();
        assertEquals("a negative rest is dropped at the end", 50, m.score);
        assertEquals(0, m.pendingScore);
        long tick = m.tick;
        m.onNextTick();
        assertEquals(tick, m.tick);
    }

    @Test
    public void crashKindsAndMarks() throws Exception {
        level(0, 0);
        TrainTrack h = null, v = null;
        for (Object o : m.tracks) {
            for (Object p : m.tracks) {
                TrainTrack a = (TrainTrack) o, b = (TrainTrack) p;
                // Takes the first pair where a shape 1 track's dir1 cell is one column higher and
                // one row lower than a shape 0 track's dir1 cell; the assertions below show that
                // the two tracks cross.
                if (h == null && a.shape == 0 && b.shape == 1 && b.dir1.cell.col == a.dir1.cell.col + 1 && b.dir1.cell.row == a.dir1.cell.row - 1) {
                    h = a;
                    v = b;
                }
            }
        }
        int lh = h.getLength(), lv = v.getLength();
        // Trains near the start of each track stay apart. Moved to the middle of both tracks, they
        // crash, costing twice (2 × values[16] + values[17]) for two two-car trains. They leave a
        // crossing mark naming both tracks, which stay occupied.
        put(h, 0, lh / 3, 0);
        put(v, 0, lv / 5, 0);
        m.crashCheck.checkAllCrashes();
        assertEquals("apart", 2, m.trains.size());
        m.trains.clear();
        put(h, lh / 2, lh * 3 / 4, 0);
        put(v, lv / 4, lv / 2, 0);
        m.pendingScore = 0;
        m.crashCheck.checkAllCrashes();
        assertTrue(m.trains.isEmpty());
        assertEquals(-2 * (2 * m.config.values[16] + m.config.values[17]), m.pendingScore);
        Junction x = (Junction) m.crashes.get(0);
        assertTrue("crossing", x.nodeA == h && x.nodeB == v || x.nodeA == v && x.nodeB == h);
        assertTrue(h.occupied && v.occupied);
        // Two trains at one switch meet at its cell; a second meeting there adds no mark.
        TrackDirection d = null;
        for (Object o : m.tracks) {
            TrackDirection e = ((TrainTrack) o).dir1;
            d = d == null && e.tracks[0] != null && e.tracks[2] != null && !e.tracks[0].occupied && !e.tracks[2].occupied ? e : d;
        }
        TrainTrack t1 = d.tracks[0], t2 = d.tracks[2];
        // Runs twice. Both times the trains crash, but the crash list stays at two, so the second
        // meeting at the same cell adds no mark; the second mark holds the switch's cell.
        for (int i = 0; i < 2; i++) {
            put(t1, t1.dir1 == d ? 0 : 100, t1.dir1 == d ? 50 : t1.getLength(), 0);
            put(t2, t2.dir1 == d ? 0 : 100, t2.dir1 == d ? 50 : t2.getLength(), 0);
            m.crashCheck.checkAllCrashes();
            assertTrue(m.trains.isEmpty());
            assertEquals(2, m.crashes.size());
        }
        assertSame(d.cell, ((Junction) m.crashes.get(1)).cell);
        assertTrue(t1.occupied && t2.occupied);
        // Every mark's position must stay within the board's 0 to 1 range.
        for (Object o : m.crashes) {
            Offset at = new Offset();
            ((Junction) o).computePosition(m, at);
            assertTrue("mark on the board", at.offsetX >= 0 && at.offsetX <= 1 && at.offsetY >= 0 && at.offsetY <= 1);
        }
        // A type 1 train on a wrecked track clears that track's occupied flag.
        put(t1, 0, 50, 1);
        m.crashCheck.checkAllCrashes();
        assertFalse("a handcar clears the wreck", t1.occupied);
    }

    @Test
    public void saveRoundTrip() throws Exception {
        // Episode 1 map 1 is mode 2. A train, a telegram and 20 ticks give the saved game some
        // moving parts.
        level(1, 1);
        Station a = m.stations[0];
        a.trainId = m.stations[1].color;
        a.sendTrain(false);
        m.stations[1].sendTelegram();
        ticks(20);
        TrainTrack t = (TrainTrack) m.tracks.get(40);
        t.activate();
        // Builds one crash mark of each kind: on a cell, at a crossing of two tracks, and along a
        // track at an offset.
        m.config.slots[4] = new byte[m.tracks.size()];
        Junction c = new Junction();
        c.cell = t.dir1.cell;
        m.crashes.add(c);
        c = new Junction();
        c.nodeA = t;
        c.nodeB = (TrainTrack) m.tracks.get(41);
        m.crashes.add(c);
        c = new Junction();
        c.fromNode = t;
        c.offset = 99;
        m.crashes.add(c);
        byte[] saved = state(m);
        // Loads another level and changes it, timing track 7 and setting 33 pending, so readState
        // must replace this game. Afterwards the mode is back to 2, pending is 0, only one track
        // is timed, and a new save matches the old one byte for byte.
        level(0, 0);
        ((TrainTrack) m.tracks.get(7)).activate();
        m.pendingScore = 33;
        GameSaver.readState(m, new DataInputStream(new ByteArrayInputStream(saved)));
        assertEquals(2, m.config.values[33]);
        assertEquals("pending is in the saved score", 0, m.pendingScore);
        assertEquals("no track of the old game is timed", 1, m.timedTracks.size());
        assertArrayEquals(saved, state(m));
        // With byte 3 of the stream set to 20, readState must throw IOException; fail runs only if
        // it reads the stream anyway.
        saved[3] = 20;
        try {
            GameSaver.readState(m, new DataInputStream(new ByteArrayInputStream(saved)));
            fail("older version read");
        } catch (IOException expected) {
        }
    }
}

