/*
 * Plays the rail game's level modes and actors through the real app: launch starts it, load opens
 * a seeded level with earlier maps marked won, and run ticks Model.onNextTick as the frame loop
 * does. lay, route, search and serve stand in for the player, finding routes breadth first and
 * pointing switches along them. Spy is put first in the model's listener list to record event ids,
 * per-train pay and gold, and trains lifted away. Later tests call Listener.dispatch directly and
 * check each mode's tryPlace and accepts rules. The fields act, gm and m are shared by all
 * helpers, so m must be set, by load or directly, before run, find or count is used.
 */
package game.rail;

import android.app.Activity;
import game.Start;
import game.app.App;
import game.app.Prefs;
import game.base1.GameManager;
import game.base1.LevelSlot;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The level modes and actors, played through the app (App -> GameManager -> Model), then the
 * listener dispatch of Listener and the mode rules the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ActorsTest {
    /**
     * The launched activity, which paint draws and checks for a started screen.
     */
    private Activity act;
    private GameManager gm;
    private Model m;

    /**
     * First listener: records the events it gets, the pay (and gold carried) of each train that
     * ends its run while the trains move, and the trains that leave play afterwards at no cost
     * (lifted away).
     */
    static final class Spy extends Listener {
        final List<Integer> events = new ArrayList<>();
        final List<Integer> rewards = new ArrayList<>();
        final List<Integer> gold = new ArrayList<>();
        final List<Train> ended = new ArrayList<>();
        final List<Train> lifted = new ArrayList<>();
        /**
         * True between event 1 and event 2, the span in which trains are moving.
         */
        private boolean moving;
        /**
         * The pendingScore at the last event 1, 2 or 12; each reward is measured from it.
         */
        private int mark;
        /**
         * Extra per-test callback, run after the Spy's own bookkeeping for every event it gets.
         */
        BiConsumer<Integer, Object> hook;

        Spy(Model m) {
            super(m);
            // Being at index 0, the Spy handles each event before the other listeners, including
            // Spys added earlier.
            m.listeners.add(0, this);
        }

        @Override
        public void onEvent(int what, Object data) {
            events.add(what);
            if (what == 1 || what == 2) moving = what == 1;
            if (what == 12 && moving) {
                // A train's pay is the change in pendingScore since the mark; a mark of 100 with
                // 130 now gives 30.
                rewards.add(model.pendingScore - mark);
                ended.add((Train) data);
                // The gold a train carried is the pointX of its entry in GoldBag.goldTotals, keyed
                // by the train; no entry counts as 0.
                Point p = (Point) ((GoldBag) Listener.find(model, GoldBag.class)).goldTotals.get(data);
                gold.add(p == null ? 0 : p.pointX);
            }
            // A train that ends outside the moving span with no change in money was lifted away,
            // not delivered.
            if (what == 12 && !moving && model.pendingScore == mark) lifted.add((Train) data);
            // The mark moves on after each of these events, so the next reward counts only money
            // earned after it.
            if (what <= 2 || what == 12) mark = model.pendingScore;
            if (hook != null) hook.accept(what, data);
        }
    }

    /** Starts the app from its launcher. */
    private void launch() throws Exception {
        act = Start.launch(300);
        gm = App.instance.engine;
    }

    /** Opens a level as the level list does (earlier maps won), seeded, and presses play. */
    private void load(int ep, int dif, int map) {
        Prefs.levels_set.set(ep);
        Prefs.difficulty.set("" + dif);
        LevelSlot slot = gm.levels[dif][ep];
        // Marking each earlier map won with 5000 and setting levelCount to map unlocks the map
        // asked for.
        for (int i = 0; i < map; i++) slot.values[i] = 5000;
        slot.levelCount = map;
        // Seeding with 5 + map makes each map's run repeat the same way each time.
        gm.game.rand.setSeed(5 + map);
        gm.loadLevel(map);
        m = gm.game;
        // Unpausing directly stands in for the GO tap.
        m.controller.paused = false;
    }

    /** Ticks as the frame loop does, drawing every 100th tick, until done holds. */
    private boolean run(int max, BooleanSupplier done) {
        // Stops as soon as done holds or after max ticks, and returns the final check so callers
        // can assert it.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) {
            m.onNextTick();
            // Ticks 0, 100, 200 and so on are drawn, so drawing code runs on the states reached.
            if (i % 100 == 0) paint();
        }
        return done.getAsBoolean();
    }

    /** Draws the screen; a failing frame makes GameView open the level list. */
    private void paint() {
        Start.draw(act);
        // A failing frame opens another activity, so any started intent means the draw failed.
        assertNull("frame failed", shadowOf(act).getNextStartedActivity());
    }

    private <T> T find(Class<T> cls) {
        for (Object o : m.listeners) if (cls.isInstance(o)) return cls.cast(o);
        return null;
    }

    private int count(Class<?> cls) {
        int n = 0;
        for (Object o : m.listeners) if (cls.isInstance(o)) n++;
        return n;
    }

    /** Lays the rail from station a to b as the build screen would, switches set along it. */
    private List<TrainTrack> lay(Station a, Station b, TrainTrack via) {
        // route returns null when no route exists; set then lays nothing and lay returns null.
        List<TrainTrack> path = route(a, b, via);
        set(path);
        return path;
    }

    /** Lays the tracks of a path (laid ones stay as they are) and sets its switches along it. */
    private void set(List<TrainTrack> path) {
        // A null path is treated as empty.
        for (TrainTrack p : path == null ? new ArrayList<TrainTrack>() : path) {
            p.setEnabled(true);
            // Pointing both ends' occupant at the track sets the switch at each end toward it.
            p.dir1.occupant = p;
            p.dir2.occupant = p;
        }
    }

    /** The shortest rail from station a to b, through track via if given (legs share no switch). */
    private List<TrainTrack> route(Station a, Station b, TrainTrack via) {
        // The first leg runs from a's track, entered at its branch end, to via, or straight to b's
        // track when via is null.
        LinkedList<TrainTrack> head = search(a.track, a.branch, via == null ? b.track : via,
                new HashSet<>(), false);
        // With no via there is one leg; a failed first leg gives null either way.
        if (head == null || via == null) return head;
        // Both ends of every first-leg track are barred to the second leg, so the legs share no
        // switch.
        HashSet<TrackDirection> used = new HashSet<>();
        for (TrainTrack t : head) {
            used.add(t.dir1);
            used.add(t.dir2);
        }
        // p is the track just before via on the first leg, or null when via is the first track.
        TrainTrack p = head.size() > 1 ? head.get(head.size() - 2) : null;
        // links[(dirId + 2) % 4] is the neighbour across the cell from via's dir1 end; a dirId of
        // 1 gives links[3].
        TrackDirection o = via.dir1.cell.links[(via.dir1.dirId + 2) % 4];
        // If that neighbour is one of p's ends, the first leg reaches via at dir1, otherwise at
        // dir2; with no p the leg starts at a's branch.
        TrackDirection in = p == null ? a.branch : o == p.dir1 || o == p.dir2 ? via.dir1 : via.dir2;
        LinkedList<TrainTrack> tail = search(via, in, b.track, used, false);
        if (tail == null) return null;
        // The second leg starts with via again, so its first element is dropped to avoid listing
        // via twice.
        head.addAll(tail.subList(1, tail.size()));
        return head;
    }

    /**
     * Breadth first from track first, entered at its end in, to track goal, off the switches used
     * (over laid tracks only when laidOnly).
     */
    private LinkedList<TrainTrack> search(TrainTrack first, TrackDirection in, TrainTrack goal,
            HashSet<TrackDirection> used, boolean laidOnly) {
        // prev links each reached end to the end it came from, and by records the track crossed to
        // reach it; together they rebuild the path.
        HashMap<TrackDirection, TrackDirection> prev = new HashMap<>();
        HashMap<TrackDirection, TrainTrack> by = new HashMap<>();
        ArrayDeque<TrackDirection> q = new ArrayDeque<>();
        // The search starts from the far end of first, away from where it was entered.
        TrackDirection x0 = first.getOpposite(in);
        by.put(x0, first);
        q.add(x0);
        LinkedList<TrainTrack> path = new LinkedList<>();
        // When first is already the goal the path is that one track and the loop never runs.
        if (first == goal) path.add(first);
        while (!q.isEmpty() && path.isEmpty()) {
            TrackDirection x = q.poll();
            for (TrainTrack t : x.tracks) {
                // Tracks that are paused, unlaid when laidOnly is set, or locked are passed over;
                // a locked track is still taken when it is the goal.
                if (t == null || t.paused || (t.locked && t != goal) || (laidOnly && !t.active)) continue;
                if (used.contains(t.dir1) || used.contains(t.dir2)) continue;
                if (t == goal) {
                    path.add(t);
                    // Walks back from x through prev, putting each crossed track in front, so the
                    // path runs from first to goal.
                    for (TrackDirection y = x; y != null; y = prev.get(y)) path.addFirst(by.get(y));
                    break;
                }
                TrackDirection y = t.getOpposite(x);
                // Only ends not yet reached are queued, so each end is visited at most once and
                // the search ends on any map.
                if (y != null && !by.containsKey(y)) {
                    by.put(y, t);
                    prev.put(y, x);
                    q.add(y);
                }
            }
        }
        return path.isEmpty() ? null : path;
    }

    /**
     * Plays the dispatcher: once no train runs (crazy ones aside) and no rail is still being laid,
     * sets the switches from a waiting station to its train's station (station 1 outside the
     * scheduled mode), through track via if given (the station nearest to it), and taps it.
     */
    private void serve(TrainTrack via) {
        // Nothing is sent while a rail is still being laid.
        if (!m.timedTracks.isEmpty()) return;
        // A running train of type 0 blocks sending; trains of other types do not.
        for (Object t : m.trains) if (((Train) t).trainType == 0) return;
        Station from = null;
        List<TrainTrack> best = null;
        for (int i = 0; i < m.openStations; i++) {
            Station s = m.stations[i];
            if (s.trainId == -1) continue;
            List<TrainTrack> p = route(s, target(s), via);
            // Picks the route where via comes earliest. With via null, indexOf gives -1 for both,
            // so the first station with a route wins.
            if (p != null && (best == null || p.indexOf(via) < best.indexOf(via))) {
                from = s;
                best = p;
            }
        }
        if (from != null) {
            lay(from, target(from), via);
            // sendTrain(true) stands in for the tap on the waiting station.
            from.sendTrain(true);
        }
    }

    private Station target(Station s) {
        // In the scheduled mode a train goes to the station its trainId names; in the others every
        // train goes to station 1.
        return m.stations[m.currentMode() instanceof ScheduledLevel ? s.trainId : 1];
    }

    // ---- jobs ----

    @Test
    public void scheduledTrainsPlayTheStandardSet() throws Exception {
        launch();
        load(0, 0, 0);
        assertTrue(m.currentMode() instanceof ScheduledLevel);
        assertEquals("1900", m.currentMode().getTitle());
        // The scheduled level opens with 100 in pendingScore.
        assertEquals(100, m.pendingScore);
        lay(m.stations[0], m.stations[1], null);
        Spy spy = new Spy(m);
        assertTrue(run(300, () -> m.stations[0].trainId != -1 || m.stations[1].trainId != -1));
        Station from = m.stations[0].trainId != -1 ? m.stations[0] : m.stations[1];
        // With two stations, a train waiting at station i is for station 1 - i.
        assertEquals(1 - from.index, from.trainId);
        from.sendTrain(true);
        Train t = (Train) m.trains.get(0);
        assertEquals(1 - from.index, t.modelIndex);
        assertTrue(run(600, () -> !spy.rewards.isEmpty()));
        // A delivery pays carCount times config value 18 plus config value 19; 3 cars with 10 and
        // 5 would pay 35.
        assertEquals(t.carCount * m.config.values[18] + m.config.values[19], (int) spy.rewards.get(0));
        // The event handler and score popup are each present once, so loading did not register
        // them twice.
        assertEquals(1, count(TrainEventHandler.class));
        assertEquals(1, count(ScorePopup.class));
        // Play goes on until a third station opens.
        assertTrue(run(600, () -> m.openStations == 3));
    }

    @Test
    public void pairedTrainsPlayAnAdvancedMap() throws Exception {
        launch();
        load(1, 0, 0);
        assertTrue(m.currentMode() instanceof PairedTrainLevel);
        assertEquals(50, m.pendingScore);
        assertEquals(9, m.stations[4].color);
        assertEquals(9, m.stations[5].color);
        assertFalse(find(FireballSpell.class).enabled || find(VoidFireball.class).enabled);
        assertFalse(find(CrazyTrainOne.class).enabled || find(CrazyTrainTwo.class).enabled);
        // arrivals pay nothing here, so gold (2 at least) must be able to pay for the years
        assertEquals(0, m.config.values[18] + m.config.values[19]);
        int years = m.config.values[14], period = find(GoldPig.class).periodic.basePeriod;
        // Gold drops, years * value 5 / period of them at two each, must cover the years beyond
        // the starting money.
        assertTrue(years * m.config.values[5] / period * 2 > years - m.pendingScore);
        lay(m.stations[0], m.stations[2], null);
        lay(m.stations[1], m.stations[3], null);
        Spy spy = new Spy(m);
        HashMap<Train, Integer> regular = new HashMap<>(), pair = new HashMap<>();
        assertTrue(run(1000, () -> {
            for (Object o : m.trains) {
                Train t = (Train) o;
                ((t.stopIndex & 1) != 0 ? pair : regular).putIfAbsent(t, t.modelIndex);
            }
            return !regular.isEmpty() && !pair.isEmpty() && !spy.rewards.isEmpty();
        }));
        // No event 13 is seen while the paired trains run.
        assertFalse(spy.events.contains(13));
        // Regular trains take colours 0 to 3.
        for (int colour : regular.values()) assertTrue(colour >= 0 && colour < 4);
        assertTrue(pair.containsValue(8));
        // In a pair, type 1 trains have no colour (-1) and the others colour 8.
        for (Train t : pair.keySet()) assertEquals(t.trainType == 1 ? -1 : 8, (int) pair.get(t));
        for (int i = 0; i < spy.ended.size(); i++) {
            // Paired trains earn nothing on arrival; regular ones earn exactly the gold they
            // carried.
            int gold = (spy.ended.get(i).stopIndex & 1) != 0 ? 0 : spy.gold.get(i);
            assertEquals(gold, (int) spy.rewards.get(i));
        }
    }

    @Test
    public void crazyTrainsPlayAnAdvancedMap() throws Exception {
        launch();
        load(1, 0, 1);
        assertTrue(m.currentMode() instanceof CrazyTrainLevel);
        assertEquals(2, m.openStations);
        assertEquals(12, m.stations[0].color);
        lay(m.stations[0], m.stations[1], null);
        Spy spy = new Spy(m);
        for (int i = 0; i < 3; i++) {
            int n = i;
            // Waits for a train to wait at station 0 while the track is empty, so one train runs
            // at a time.
            assertTrue(run(300, () -> m.stations[0].trainId != -1 && m.trains.isEmpty()));
            int colour = m.stations[0].trainId, wanted = m.stations[1].color;
            assertTrue(colour >= 0 && colour < 3);
            m.stations[0].sendTrain(true);
            Train t = (Train) m.trains.get(0);
            assertTrue(run(300, () -> spy.rewards.size() > n));
            int pay = t.carCount * m.config.values[18] + m.config.values[19] + spy.gold.get(n);
            // A train whose colour differs from station 1's costs its car count instead of paying.
            if (colour != wanted) pay = -t.carCount;
            assertEquals(pay, (int) spy.rewards.get(n));
        }
    }

    @Test
    public void whiteTrainsAreColouredAndRoutedOnTheMapsRails() throws Exception {
        launch();
        load(1, 1, 2);
        assertTrue(m.currentMode() instanceof WhiteTrainLevel);
        assertEquals(4, m.openStations);
        assertEquals(11, m.stations[2].color);
        int laid = 0;
        // Counts the rails the map brings before any are laid.
        for (Object o : m.tracks) if (((TrainTrack) o).active) laid++;
        assertTrue("the map brings its rails", laid > 10);
        m.randomSource.seed = 1; // two white trains are out on the rails together before they meet
        Spy spy = new Spy(m);
        HashSet<Train> coloured = new HashSet<>();
        assertTrue(run(3000, () -> {
            for (Object o : m.trains) {
                Train t = (Train) o;
                // The train's front end, the one in its direction of travel on its first track.
                TrackDirection end = t.trackForward[0] ? t.tracks[0].dir2 : t.tracks[0].dir1;
                end.occupant = t.tracks[0]; // a switch the train runs into from a branch is set for it
                // Only trains of colours 0 and 1 are steered to their own station.
                if (t.modelIndex == 0 || t.modelIndex == 1) {
                    coloured.add(t);
                    steer(t);
                }
            }
            // Stops at the first paid arrival of a steered train.
            return delivery(spy, coloured) >= 0;
        }));
        int i = delivery(spy, coloured);
        Train t = spy.ended.get(i);
        assertEquals(t.carCount * m.config.values[18] + m.config.values[19] + spy.gold.get(i), (int) spy.rewards.get(i));
        // A -1 reward shows a white train returning to stations 2 and 3 was charged.
        assertTrue("a white train that comes back to stations 2 and 3 costs", spy.rewards.contains(-1));
    }

    /** The first paid arrival of a coloured train that the spy saw, or -1. */
    private static int delivery(Spy spy, HashSet<Train> coloured) {
        // Scans arrivals in order and returns the first index with a coloured train and positive
        // pay.
        for (int i = 0; i < spy.ended.size(); i++) if (coloured.contains(spy.ended.get(i)) && spy.rewards.get(i) > 0) return i;
        return -1;
    }

    /** Flips the switches from a coloured train to the station of its colour, as the player does. */
    private void steer(Train t) {
        set(search(t.tracks[0], t.trackForward[0] ? t.tracks[0].dir1 : t.tracks[0].dir2,
                m.stations[t.modelIndex].track, new HashSet<>(), true));
    }

    @Test
    public void goldFallsIsPickedUpAndPaidOnArrival() throws Exception {
        launch();
        load(0, 0, 0);
        lay(m.stations[0], m.stations[1], null);
        GoldBag bag = find(GoldBag.class);
        // Waits for a GoldFlyer, the falling gold, to appear.
        assertTrue(run(1500, () -> count(GoldFlyer.class) > 0));
        Marker gold = (Marker) bag.goldList.lastElement();
        assertTrue(gold.active);
        // Within 60 ticks the newest gold marker goes inactive and its flyer leaves the listeners.
        assertTrue(run(60, () -> !gold.active));
        assertEquals(0, count(GoldFlyer.class));
        Spy spy = new Spy(m);
        assertTrue(run(4000, () -> {
            serve(null);
            // Draws every 10th tick while any train carries gold, so carried gold is painted too.
            if (!bag.goldTotals.isEmpty() && m.tick % 10 == 0) paint();
            return spy.gold.stream().anyMatch(g -> g > 0);
        }));
        int i = spy.gold.size() - 1;
        int pay = spy.ended.get(i).carCount * m.config.values[18] + m.config.values[19];
        assertEquals(pay + spy.gold.get(i), (int) spy.rewards.get(i));
        // Paying the gold on arrival empties goldTotals.
        assertTrue(bag.goldTotals.isEmpty());
    }

    @Test
    public void goldAndVoidPigsFlyOver() throws Exception {
        launch();
        load(0, 0, 0);
        lay(m.stations[0], m.stations[1], null);
        HashMap<Pig, TrainTrack> pigs = new HashMap<>();
        assertTrue(run(1500, () -> {
            serve(null);
            collect(pigs);
            // Waits for a pig aimed at no track and at least two pigs in all.
            return pigs.containsValue(null) && pigs.size() > 1;
        }));
        paint();
        // Any pig with a target aims at a track of this model.
        for (Pig p : pigs.keySet()) assertTrue(p.target == null || m.tracks.contains(p.target));
        // All seen pigs leave the listeners within 130 ticks.
        assertTrue(run(130, () -> pigs.keySet().stream().noneMatch(m.listeners::contains)));
    }

    @Test
    public void fireballsHitTracks() throws Exception {
        launch();
        load(0, 2, 1);
        lay(m.stations[0], m.stations[1], null);
        // Waits for a fireball aimed at a track.
        assertTrue(run(1500, () -> flying(true) != null));
        Fireball bad = flying(true);
        int crashes = m.crashes.size();
        paint();
        assertTrue(run(60, () -> !m.listeners.contains(bad)));
        // The crash the bad fireball made is the first one added after it was seen.
        Junction hit = (Junction) m.crashes.get(crashes);
        // The crash sits on the targeted node at the targeted cell.
        assertSame(bad.target, hit.fromNode);
        assertEquals(bad.targetCell, hit.offset);
        assertTrue(count(FireEffect.class) > 0);
        // After the bad one, a fireball aimed at nothing must fly and leave without adding a
        // crash.
        assertTrue(run(1500, () -> flying(false) != null && flying(true) == null));
        Fireball good = flying(false);
        int after = m.crashes.size();
        assertTrue(run(40, () -> !m.listeners.contains(good)));
        assertEquals(after, m.crashes.size());
    }

    /** A fireball in flight, aimed at a track (bad) or not. */
    private Fireball flying(boolean bad) {
        for (Object o : m.listeners) {
            if (o instanceof Fireball && (((Fireball) o).target != null) == bad) return (Fireball) o;
        }
        return null;
    }

    @Test
    public void witchesFlyAndSpellTrains() throws Exception {
        launch();
        load(0, 2, 3);
        // A spelled train runs at config value 28 divided or multiplied by 3.1.
        double slow = m.config.getValue(28) / 3.1, fast = m.config.getValue(28) * 3.1;
        HashMap<Train, Double> normal = new HashMap<>();
        Train[] hit = new Train[1];
        boolean[] flyOver = new boolean[1];
        TrainTrack middle = null;
        for (Object o : m.tracks) {
            TrainTrack t = (TrainTrack) o;
            // Routes are sent through the track at the centre cell of the grid.
            if (t.dir1.cell.col == m.grid.cols / 2 && t.dir1.cell.row == m.grid.rows / 2) middle = t;
        }
        TrainTrack via = middle;
        assertTrue(run(4000, () -> {
            serve(via);
            // Also needed is a witch flying with no train under her spell.
            for (Object o : m.listeners) flyOver[0] |= o instanceof Witch && ((Witch) o).train == null;
            for (Object o : m.trains) {
                Train t = (Train) o;
                // Any other speed is recorded as the train's normal speed.
                if (t.maxSpeed == slow || t.maxSpeed == fast) hit[0] = t;
                else normal.put(t, t.maxSpeed);
            }
            return hit[0] != null && flyOver[0];
        }));
        Train t = hit[0];
        paint();
        // Within 200 ticks the spell must wear off or the train must leave.
        assertTrue(run(200, () -> t.maxSpeed != slow && t.maxSpeed != fast || !m.trains.contains(t)));
        // A train still present is back at exactly the speed it had before the spell.
        if (m.trains.contains(t)) assertEquals(normal.get(t), t.maxSpeed, 0);
    }

    @Test
    public void saucerLiftsATrain() throws Exception {
        launch();
        Spy[] spy = new Spy[1];
        // Tries maps 1 to 3 until a lift is seen, keeping the last Spy for the checks below.
        for (int map = 1; map < 4 && (spy[0] == null || spy[0].lifted.isEmpty()); map++) {
            load(0, 2, map);
            // Every unlocked track is laid so trains can run anywhere.
            for (Object o : m.tracks) if (!((TrainTrack) o).locked) ((TrainTrack) o).setEnabled(true);
            spy[0] = new Spy(m);
            run(4000, () -> {
                // Every 5th tick the model updates, then trains are sent through each track whose
                // stampA is set.
                if (m.tick % 5 == 0) {
                    m.update();
                    for (Object o : m.tracks) if (((TrainTrack) o).stampA != -1) serve((TrainTrack) o);
                }
                return !spy[0].lifted.isEmpty();
            });
        }
        // The tick is past 900, the saucer's start tick checked in the rules test.
        assertTrue(m.tick > 900);
        // The lifted train has left the model's train list.
        assertFalse(m.trains.contains(spy[0].lifted.get(0)));
    }

    @Test
    public void crazyTrains() throws Exception {
        launch();
        load(1, 0, 1);
        assertTrue(m.currentMode() instanceof CrazyTrainLevel);
        lay(m.stations[0], m.stations[1], null);
        List<Train> sent = new ArrayList<>();
        Spy spy = new Spy(m);
        // Event 13 carries a train being sent; each one is kept in order.
        spy.hook = (what, data) -> { if (what == 13) sent.add((Train) data); };
        assertTrue(run(2000, () -> {
            serve(null);
            // Sends trains until the last one sent is crazy, trainType 2.
            return !sent.isEmpty() && sent.get(sent.size() - 1).trainType == 2;
        }));
        // A crazy train has no colour (-1), and every train sent before it was normal.
        assertEquals(-1, sent.get(sent.size() - 1).modelIndex);
        for (int i = 0; i < sent.size() - 1; i++) assertEquals(0, sent.get(i).trainType);
        load(0, 2, 3);
        // no train is sent here, so a crazy one can only be started by Crz2
        assertTrue(run(1500, () -> {
            for (Object o : m.trains) if (((Train) o).trainType == 2) return true;
            return false;
        }));
    }

    @Test
    public void crazyRunsStayOffOnEasyAfterANormalCrazyMap() throws Exception {
        launch();
        // The normal-difficulty crazy map is played first, then the easy one.
        load(1, 1, 1);
        load(1, 0, 1);
        lay(m.stations[0], m.stations[1], null);
        run(1500, () -> {
            serve(null);
            return false;
        });
        // The run passes the tick where the normal map's first crazy run falls, 35 times config
        // value 5.
        assertTrue("past the normal map's first crazy run", m.tick > 35 * m.config.values[5]);
        // On easy, the crazy2_train event must never be recorded.
        assertFalse(m.events.contains("crazy2_train"));
    }

    @Test
    public void scorePopupsShowOverStations() throws Exception {
        launch();
        load(0, 0, 0);
        assertTrue(run(300, () -> count(ScorePopup.class) > 0));
        Station waiting = m.stations[0].trainId != -1 ? m.stations[0] : m.stations[1];
        // The waiting station's waitTime is 1 when its popup first appears.
        assertEquals(1, waiting.waitTime);
        ScorePopup p = find(ScorePopup.class);
        paint();
        // The popup leaves within 20 ticks.
        assertTrue(run(20, () -> !m.listeners.contains(p)));
    }

    @Test
    public void actorsAndModesSurviveAQuickSave() throws Exception {
        launch();
        // Each row is {level set, difficulty, map}.
        int[][] levels = {{0, 2, 3}, {1, 1, 0}, {1, 1, 1}, {1, 1, 2}};
        int restored = 0;
        for (int[] l : levels) {
            load(l[0], l[1], l[2]);
            lay(m.stations[0], m.stations[1], null);
            for (int i = 0; i < 6; i++) {
                run(100, () -> { serve(null); return false; });
                // Stops saving once the money is gone.
                if (m.score + m.pendingScore <= 0) break;
                ByteArrayOutputStream saved = new ByteArrayOutputStream();
                GameSaver.writeState(m, new DataOutputStream(saved));
                // Pausing writes the quick save, and loadLevel(-1) rebuilds the model from it.
                gm.pause();
                gm.loadLevel(-1);
                m.controller.paused = false;
                // Counts pigs, fireballs and witches rebuilt from the save, so at least one actor
                // is proved restored.
                restored += count(Pig.class) + count(Fireball.class) + count(Witch.class);
                ByteArrayOutputStream again = new ByteArrayOutputStream();
                GameSaver.writeState(m, new DataOutputStream(again));
                // gold totals are kept in a hash map, so two of them may come back in another order
                if (find(GoldBag.class).goldTotals.size() < 2) {
                    // With fewer than two gold totals, writing the rebuilt state again gives the
                    // very same bytes.
                    assertArrayEquals(saved.toByteArray(), again.toByteArray());
                } else {
                    assertEquals(saved.size(), again.size());
                }
            }
        }
        assertTrue(restored > 0);
    }

    // ---- dispatch ----

    @Test
    public void onlyEnabledListenersGetEvents() {
        m = App.instance.engine.game;
        // Both go in at index 0, so off, added last, is first in the list.
        Spy on = new Spy(m), off = new Spy(m);
        off.enabled = false;
        Listener.dispatch(m, 2);
        // Only the enabled Spy records events 2 and 11, in order.
        Listener.dispatch(m, 11, new Object[2]);
        assertEquals(Arrays.asList(2, 11), on.events);
        assertTrue(off.events.isEmpty());
        // find by class returns the first match even when it is disabled.
        assertSame(off, Listener.find(m, Spy.class));
        // find by string matches a listener's save key.
        assertSame(find(WitchSpell.class), Listener.find(m, "WitchSpeed"));
        assertNull(Listener.find(m, "none"));
        List<String> keys = new ArrayList<>();
        for (Object o : m.listeners) if (((Listener) o).saveKey != null) keys.add(((Listener) o).saveKey);
        // Ten listeners have save keys and no key repeats.
        assertEquals(10, new HashSet<>(keys).size());
        assertEquals(10, keys.size());
    }

    @Test
    public void listenersMayLeaveWhileAnEventIsDelivered() {
        m = App.instance.engine.game;
        // first is added last, so it stands ahead of last in the list.
        Spy last = new Spy(m), first = new Spy(m);
        // first removes itself during delivery; last still gets that event and the next, and first
        // gets no more.
        first.hook = (what, data) -> m.listeners.remove(first);
        Listener.dispatch(m, 2);
        Listener.dispatch(m, 2);
        assertEquals(Arrays.asList(2), first.events);
        assertEquals(Arrays.asList(2, 2), last.events);
    }

    // ---- rules ----

    @Test
    public void scheduledMapsSwitchActorsOnByMapAndDifficulty() {
        gm = App.instance.engine;
        int[] a = gm.painter.getSetupData("x0_y_fireballs_bad");
        load(0, 0, 0);
        // Fireballs are on at difficulty 0 only when the line's first int is 0.
        assertEquals(a[0] == 0, find(FireballSpell.class).enabled);
        assertFalse(find(SaucerEnemy.class).enabled);
        int[] b = gm.painter.getSetupData("x0_y_pigs_void");
        // Tuning values count in seconds of 30 ticks, so the void pig's period is 30 times b[1].
        assertEquals(30 * b[1], find(VoidPig.class).periodic.basePeriod);
        load(0, 2, 3);
        assertTrue(find(FireballSpell.class).enabled && find(SaucerEnemy.class).enabled);
        // Interpolates between a[7] and a[8] by difficulty from a[6]. Were a[6]=1, a[7]=10 and
        // a[8]=20, the period would be 300 + 600 / 9 = 366 with integer division.
        int period = 30 * a[7] + 30 * (a[8] - a[7]) * (3 - a[6]) / (10 - a[6]);
        assertEquals(period, find(FireballSpell.class).periodic.basePeriod);
        assertEquals(30 * 30, find(SaucerEnemy.class).startTick);
        // Integer steps: 30 * 25 = 750, / 10 = 75, * 3 = 225, / 2 = 112.
        assertEquals(30 * 25 / 10 * 3 / 2, find(WitchSpell.class).durationTicks);
    }

    @Test
    public void crazyModeRerollsTheStationAndChargesWrongColours() {
        gm = App.instance.engine;
        load(1, 1, 1);
        LevelBase mode = m.currentMode();
        // The crazy mode refuses this train at station 0.
        assertFalse(mode.tryPlace(new Train(m, 1, 0, 0), 0));
        int[] seen = new int[5];
        for (int i = 0; i < 15; i++) {
            Train t = new Train(m, 0, 4, 0);
            int before = m.pendingScore, wanted = m.stations[1].color;
            assertTrue(mode.tryPlace(t, 1));
            // Station 1 pays carCount + 1 when it wants colour 4, otherwise it charges 2 *
            // carCount.
            int pay = wanted == 4 ? t.carCount + 1 : -2 * t.carCount;
            assertEquals(before + pay, m.pendingScore);
            seen[m.stations[1].color]++;
        }
        // Over 15 placements the seeded reroll gives station 1 each of the five colours three
        // times.
        assertArrayEquals(new int[] {3, 3, 3, 3, 3}, seen);
    }

    @Test
    public void whiteAndPairedModesEndTrainsByTheirRules() {
        gm = App.instance.engine;
        load(1, 0, 2);
        int before = m.pendingScore;
        assertTrue(m.currentMode().tryPlace(new Train(m, 0, 10, 0), 3));
        // A white train ending at station 3 costs 1.
        assertEquals(before - 1, m.pendingScore);
        assertFalse(m.currentMode().tryPlace(new Train(m, 2, 10, 0), 0));
        // A type 2 train is refused by both tryPlace and accepts.
        assertFalse(m.currentMode().accepts(new Train(m, 2, 10, 0)));
        load(1, 0, 0);
        Train pair = new Train(m, 4, 8, 0);
        // The paired train's stopIndex is odd.
        assertEquals(1, pair.stopIndex & 1);
        assertFalse(m.currentMode().accepts(pair));
        assertTrue(m.currentMode().tryPlace(pair, 1));
        // Placing the paired train leaves the money at its starting 50.
        assertEquals(50, m.pendingScore);
        assertFalse(m.currentMode().tryPlace(new Train(m, 0, 3, 0), 2));
    }

    @Test
    public void goldPigsTargetOnlyTracksAPigCanReach() throws Exception {
        launch();
        load(0, 0, 1);
        for (Object o : m.tracks) ((TrainTrack) o).setEnabled(true);
        for (Object o : m.tracks) {
            TrainTrack t = (TrainTrack) o;
            // Two pigs are put on each track with both ends at row 2 or lower, at a third and at
            // two thirds of its length.
            if (t.dir1.cell.row >= 2 && t.dir2.cell.row >= 2) {
                new Pig(m, t, t.getLength() / 3);
                new Pig(m, t, t.getLength() * 2 / 3 - 1);
            }
        }
        HashMap<Pig, TrainTrack> pigs = new HashMap<>();
        collect(pigs);
        int made = pigs.size();
        assertTrue(made > 20);
        assertTrue(run(3000, () -> {
            collect(pigs);
            return pigs.size() > made + 5;
        }));
        for (TrainTrack t : pigs.values()) {
            // Every pig target, made or later spawned, is either none or a track that lies wholly
            // in rows 2 and lower.
            assertTrue(t == null || t.dir1.cell.row >= 2 && t.dir2.cell.row >= 2);
        }
    }

    /** Adds the pigs flying now, with the track each aims at (null: none). */
    private void collect(HashMap<Pig, TrainTrack> pigs) {
        // putIfAbsent keeps the target each pig had when first seen.
        for (Object o : m.listeners) if (o instanceof Pig) pigs.putIfAbsent((Pig) o, ((Pig) o).target);
    }
}
