/*
 * Holds the state of one game and advances it. startLevel clears the previous level, builds
 * stations and the grid, places stations from saved bytes or at random, and applies the initial
 * track flags; onNextTick then runs each game tick. Score changes collect in pendingScore, which
 * arrivals, crashes, elapsed time and waiting stations adjust, and each tick moves at most 5
 * points of it into score. The current level mode is picked by config.values[33].
 */
package game.rail;

import java.util.Iterator;
import java.util.Random;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public final class Model
{
    public Vector     timedTracks;
    public Vector     trains;
    public Vector     tracks;
    public Vector     stationTracks;
    public Vector     crashes;
    public LcgRandom  randomSource;
    public Random     rand;
    public int        score;
    /**
     * Score change not yet applied; onNextTick moves it into score gradually, and a score of 0 or
     * less ends the level as lost.
     */
    public int        pendingScore;
    public long       tick;
    public long       startTime;
    public boolean    backgroundValid;
    /**
     * Number of stations opened so far; stations below this index are active, and onNextTick opens
     * the next one when the tick reaches its scheduled period.
     */
    public int        openStations;
    public int        nextTrainDelay;
    public int        difficulty;
    public PlatformApi view;
    public Station[]  stations;
    public LevelBase[] modes;
    public CrashCheck crashCheck;
    public BoardRenderer    controller;
    public Grid       grid;
    public TreeSet         events;
    public Vector          listeners;
    public TreeMap         settings;
    public GameSettings     clock;
    public Settings   config;
    public boolean    replay;

    /**
     * Ends the level when score has dropped to 0 or below: it clamps score, discards the pending
     * change, plays the loss sound and, outside replay, reports result 0 to the view. onNextTick
     * does nothing while both values are 0, so this also freezes the game.
     */
    private boolean checkGameOver() {
        if (score <= 0) {
            score = 0;
            pendingScore = 0;
            view.playSound("game_end_loss");
            if (!replay) {
                view.onLevelEnd(0);
            }
            return true;
        }
        return false;
    }

    public final void update()
    {
        controller.updateScale();
        controller.drawFrame();
    }



    /**
     * s == -1 means a fresh start: score starts at 0 and the mode's reward becomes pendingScore,
     * so the score counts up over the first ticks. Any other s is carried in as score. The steps
     * run in a fixed order: configure the mode, create stations, build the grid, place stations,
     * compute coordinates, apply slot 0 flags, then enter the mode paused on screen 0.
     */
    public final void startLevel(int s, LevelData saved)
    {
        backgroundValid = false;
        clearLevel(saved);
        currentMode().configure();
        if (s == -1) {
            score = 0;
            pendingScore = currentMode().getReward();
        } else {
            score = s;
            pendingScore = 0;
        }
        tick = 0;
        openStations = config.initialOpenStations();
        nextTrainDelay = config.values[11];
        // values[13] stations are created, but only initialOpenStations of them are open at first.
        stations = new Station[config.values[13]];
        for (int i = 0; i < stations.length; i++) {
            stations[i] = new Station(this, i);
        }
        grid.build();
        // Saved state holds three bytes per station: position, right-edge flag and top-side flag.
        // It needs at least 3 * stations.length bytes.
        if (saved != null && saved.stateData != null) {
            for (int i = stations.length - 1; i >= 0; i--) {
                byte os = saved.stateData[i * 3];
                boolean atRightEdge = saved.stateData[i * 3 + 1] != 0;
                boolean topSide = saved.stateData[i * 3 + 2] != 0;
                stations[i].initStation(os, atRightEdge, topSide);
            }
            fillStationTracks();
        } else {
            // Random placement. Example: values[26] 11 and values[27] 9 give cols 4 and rows 4,
            // then 3 and 3 after the decrements, so positions 0-5. Positions 0-2 are on the left
            // edge; 3-5 become right-edge positions 0-2. All end up 1-based after pos++.
            boolean atRightEdge = false, topSide = true;
            int cols = config.values[27] / 2;
            int rows;

            if ((config.values[26] % 2 != 0)) {
                rows = cols;
            } else {
                rows = (config.values[27] + 1) / 2;
            }
            System.out.println("RYModel.initStations() places "
                    + cols + " " + rows);
            cols--;
            if ((config.values[27] % 2 == 0)) {
                cols--;
            }
            rows--;
            Vector v = new Vector();

            for (int i = 0; i < cols + rows; i++) {
                v.add(new IndexHolder(i));
            }
            for (int i = stations.length - 1; i >= 0; i--) {
                // Positions are drawn without replacement, so no two stations share a slot; the
                // Vector must hold at least as many positions as there are stations.
                int x = randomSource.nextInt(v.size());
                int pos = ((IndexHolder) v.get(x)).index;

                v.remove(x);
                topSide = (randomSource.nextInt(2) == 0);
                if (pos < cols)
                {
                    atRightEdge = false;
                } else {
                    pos -= cols;
                    atRightEdge = true;
                    // When the parities of values[27] and values[26] differ, the last right-edge
                    // position always gets topSide = true.
                    if ((config.values[27] % 2 ==
                            config.values[26] % 2)
                            || (pos != rows - 1)) {
                        ;
                    } else {
                        topSide = true;
                        atRightEdge = true;
                    }
                }
                pos++;
                stations[i].initStation(pos, atRightEdge, topSide);
            }
            fillStationTracks();
        }
        // Coordinates are computed only after grid.build and station placement, because both of
        // these create the tracks.
        for (int i = 0; i < this.tracks.size(); i++) {
            ((TrainTrack) this.tracks.elementAt(i)).initCoordinates();
        }
        for (int i = 0; i < this.stationTracks.size(); i++) {
            ((TrainTrack) this.stationTracks.elementAt(i)).initCoordinates();
        }
        // config.slots[0] holds one byte per track in model.tracks order, read unsigned as 0-255
        // and applied with false. A length mismatch aborts with an exception.
        byte[] cf0 = config.slots[0];
        if (cf0 != null && cf0.length > 0) {
            if (cf0.length != tracks.size()) {
                throw new RuntimeException("RYModel.istartNewLevel() a=" + cf0.length + " v=" + tracks.size());
            }
            for (int i = 0; i < cf0.length; i++) {
                byte tf = cf0[i];
                int index = tf & 0xFF;
                ((TrainTrack) tracks.get(i)).setFlags(index, false);
            }
        }
        currentMode().onEnter();
        // The level always starts paused on screen 0, and listeners get event 0 before the view
        // loads the map.
        controller.paused = true;
        controller.setScreen(0);
        Listener.dispatch(this, 0);
        for (int i = listeners.size() - 1; i >= 0; i--) {
            System.out.println("RYModel.istartNewLevel() " + i + " " + ((Listener) listeners.get(i)).enabled);
        }
        view.loadMap();
    }

    /**
     * Tears down the previous level. It unlinks every track from both of its TrackDirection ends
     * and empties each cell's links and the cell array. It removes listeners whose saveKey is
     * null, scanning backward so removals skip nothing. Finally it resets config from saved, the
     * clock and the grid, and empties all track, train and crash lists. The events set of shown
     * hints is left as is.
     */
    public final void clearLevel(LevelData saved) {
        if (grid != null) {
            Grid g = grid;
            // These guards allow a grid that was never built, as on the first call from the
            // constructor, where cells is still null.
            for (int i = 0; g.cells != null && i < g.cells.length; i++) {
                for (int k = 0; g.cells[i] != null && k < g.cells[i].length; k++) {
                    if (g.cells[i][k] == null) {
                        continue;
                    }
                    Cell c = g.cells[i][k];
                    for (int j = 0; j < c.links.length; j++) {
                        if (c.links[j] == null) {
                            continue;
                        }
                        TrackDirection td = c.links[j];
                        for (int m = 0; m < td.tracks.length; m++) {
                            TrainTrack tt = td.tracks[m];
                            if (tt == null) {
                                continue;
                            }
                            tt.dir1.tracks[tt.direction] = null;
                            tt.dir2.tracks[tt.sequence] = null;
                        }
                        c.links[j] = null;
                    }
                    g.cells[i][k] = null;
                }
            }
        }
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (((Listener) listeners.get(i)).saveKey == null) {
                listeners.removeElementAt(i);
            }
        }
        config.reset(saved);
        clock.reset();
        grid.reset();
        stationTracks.clear();
        tracks.clear();
        trains.clear();
        crashes.clear();
        timedTracks.clear();
    }

    /**
     * Builds the fixed parts before the first level: collections, random sources, default
     * settings, ten listeners, and level modes in slots 0 to 3 of ten. The Settings, GameSettings
     * and Grid objects are not stored here; Grid's constructor sets this.grid. startLevel(-1,
     * null) runs last because it needs all of these parts.
     */
    public Model(PlatformApi view)
    {
        {
            this.timedTracks = new Vector();
            this.trains = new Vector();
            this.tracks = new Vector();
            this.stationTracks = new Vector();
            this.crashes = new Vector();
            this.randomSource = new LcgRandom();
            this.rand = new Random();
            this.events = new TreeSet();
            this.listeners = new Vector();
            this.settings = new TreeMap();
        }

        this.view = view;
        this.view.state = this;

        settings.put("Ep", "0");// Episode
        settings.put("NumMaps", "10");
        settings.put("MapIdx", "0");
        listeners.add(new GoldBag(this));
        listeners.add(new VoidPig(this));
        listeners.add(new GoldPig(this));
        listeners.add(new VoidFireball(this));
        listeners.add(new FireballSpell(this));
        listeners.add(new CrazyTrainOne(this));
        listeners.add(new CrazyTrainTwo(this));
        listeners.add(new SaucerEnemy(this));
        listeners.add(new WitchEnemy(this));
        listeners.add(new WitchSpell(this));
        modes = new LevelBase[10];
        modes[0] = new ScheduledLevel(this);
        modes[1] = new PairedTrainLevel(this);
        modes[2] = new CrazyTrainLevel(this);
        modes[3] = new WhiteTrainLevel(this);
        crashCheck = new CrashCheck(this);
        controller = new BoardRenderer(this);
        new Settings(this);
        new GameSettings(this);
        new Grid(this);
        startLevel(-1, null);
    }

    /**
     * Settles a train that ended at a station: adds d to pendingScore, removes and releases the
     * train, and creates a TrainEventHandler for the station. A ScorePopup appears only when d is
     * nonzero.
     */
    public final void finishTrain(Train t, int stationAt, int d)
    {
        pendingScore += d;
        trains.removeElement(t);
        t.release();
        new TrainEventHandler(stations[stationAt]);
        if (d != 0)
        {
            new ScorePopup(stations[stationAt], d);
        }
    }

    /**
     * Charges values[16] per car plus values[17]; for example, 3 cars with values 2 and 5 take 11
     * from pendingScore. Unlike finishTrain, no station event or popup is created.
     */
    public final void crashTrain(Train t)
    {
        System.out.println("RYModel.crashTrain() !!!!!!!!!!!!!!!!");
        pendingScore -= (t.carCount * config.values[16] + config.values[17]);
        trains.removeElement(t);
        t.release();
    }

    /**
     * Type 1 trains earn 0 and play a sound; other trains earn carCount * values[18] + values[19].
     * Listeners then get event 11 with the train in objs[0], and one may put an IndexHolder in
     * objs[1] whose index is added to the reward.
     */
    public final void arriveTrain(Train t, int stationAt)
    {
        int d;
        if (t.trainType != 1)
        {
            d = t.carCount * config.values[18] + config.values[19];
        }
        else
        {
            view.playSound("telega_off");
            d = 0;
        }
        Object[] objs = new Object[2];
        objs[0] = t;
        Listener.dispatch(this, 11, objs);
        if (objs[1] != null)
        {
            d += ((IndexHolder) objs[1]).index;
        }
        GameSettings ss2 = this.clock;
        if (d > 0)
        {
            view.playSound("got_money");
            // A positive reward sets alertTime to startTime plus alertSeconds converted to
            // milliseconds.
            this.controller.alertTime = this.startTime + ss2.alertSeconds * 1000;
        }
        finishTrain(t, stationAt, d);
    }

    /**
     * A crash is recorded and hinted only while the current mode reports itself visible.
     */
    public final void onCrash(Junction at)
    {
        if (this.currentMode().isVisible())
        {
            crashes.addElement(at);
            reportEvent("crash");
        }
    }

    /**
     * Shows each hint at most once, because events remembers every shown key; in replay no hint is
     * shown or recorded.
     */
    public final void reportEvent(String e)
    {
        if (replay || events.contains(e))
        {
            return;
        }
        events.add(e);
        view.showHint(e);
    }

    /**
     * Rebuilds stationTracks from every station's tracks; a track shared by stations is kept once,
     * in TrainTrack natural order.
     */
    public final void fillStationTracks()
    {
        stationTracks.clear();
        TreeSet s = new TreeSet();

        for (int i = 0; i < stations.length; i++)
        {
            Station st = stations[i];
            for (int j = 0; j < st.tracks.length; j++)
            {
                s.add(st.tracks[j]);

            }
        }
        for (Iterator i = s.iterator(); i.hasNext();)
        {
            TrainTrack tt = (TrainTrack) i.next();
            if (tt.dir1 == null)
            {
                System.out.println("RYModel.fillStationsTracks() 1111111111");
            }
            if (tt.dir2 == null)
            {
                System.out.println("RYModel.fillStationsTracks() 22222222222");
            }
            stationTracks.addElement(tt);
        }
    }

    /**
     * Runs one tick in this order: skip if the game is over or time ran out, show start or pause
     * hints, stop if halted, advance the tick and time penalty, end the level if time is out,
     * charge waiting stations, move pendingScore into score, step the mode, re-enable a timed
     * track, open scheduled stations, then move trains between listener events 1 and 2 and check
     * crashes.
     */
    public final void onNextTick()
    {
        if (score == 0 && pendingScore == 0) {
            return;
        }
        // values[5] ticks make one time unit; ot is the unit before this tick, and values[14] is
        // the last unit allowed.
        long ot = tick / this.config.values[5];
        if (ot > this.config.values[14]) {
            return;
        }
        if (tick == 0) {
            if (currentMode().isHidden()) {
                reportEvent("start");
            } else if (this.controller.paused)
            {
                reportEvent("pause_info");
            }
        }
        if (this.tick > 0 && this.controller.paused) {
            reportEvent("pause_info");
        }
        if (controller.isHalted()) {
            return;
        }

        tick++;
        long ts = tick / this.config.values[5];

        // Each crossing into a new unit costs one pending point; with values[5] 20, going from
        // tick 19 to 20 moves ts from 0 to 1.
        boolean penalty = (ts != ot);

        if (penalty) {
            pendingScore--;
        }
        // When time runs out, a positive pending balance is added at once and a negative one is
        // dropped. The level then ends as won unless score is 0 or less.
        if (ts > this.config.values[14]) {
            if (pendingScore > 0) {
                // ticks are out,bonus to score
                score += pendingScore;
            }
            pendingScore = 0;
            if (!checkGameOver()) {
                view.playSound("game_end_win");
                if (!replay) {
                    view.onLevelEnd(1);
                }
            }
            return;
        }
        if (this.currentMode().isEnabled()) {
            for (int i = 0; i < openStations; i++) {
                Station st = stations[i];
                // Only open stations with a waiting train count. Every values[5] ticks of waiting
                // adds one to waitTime and charges waitTime / values[34] + 1; with values[34] 5,
                // waitTime 1 to 4 costs 1 each time and 5 to 9 costs 2.
                if (st.trainId != -1) {
                    st.timer++;
                    if (st.timer % config.values[5] ==
                            0) {
                        st.waitTime++;
                        int sc = st.waitTime /
                                config.values[34] + 1;
                        pendingScore -= sc;
                        new ScorePopup(st, -sc);
                    }
                }
            }
        }
        // Moves at most 5 points per tick between pendingScore and score, in whichever direction
        // pending points. For example, pending -12 becomes -7 with score down 5, and pending 3
        // becomes 2 with score up 1.
        if (pendingScore < -5) {
            score -= 5;
            pendingScore += 5;
        } else if (pendingScore < 0) {
            score--;
            pendingScore++;
        }
        if (pendingScore > 5) {
            score += 5;
            pendingScore -= 5;
        } else if (pendingScore > 0) {
            score++;
            pendingScore--;
        }
        if (checkGameOver()) {
            return;
        }
        this.modes[config.values[33]].step();
        // Only the head of timedTracks counts down, so queued tracks wait their turn; when its
        // cooldown reaches 0 it leaves the queue and is enabled.
        if (timedTracks.size() != 0) {
            TrainTrack st = (TrainTrack) timedTracks.elementAt(0);
            st.cooldown--;
            if (st.cooldown <= 0) {
                timedTracks.removeElementAt(0);
                st.setEnabled(true);
            }
        }

        if (this.openStations < this.config.values[13]) {
            // A while rather than an if opens several stations in one tick when consecutive
            // opening periods coincide. Each opened station activates its track, unpauses the
            // other tracks of its branch, invalidates the background, and applies its config.slots
            // bytes with true, again requiring one byte per track.
            while (tick == ((long) this.config.values[5] *
                    this.config.getOpeningPeriod(this.openStations))) {
                this.openStations++;
                Station st = stations[this.openStations - 1];
                st.track.activate();
                for (int i = 0; i < 3; i++) {
                    if (st.branch.tracks[i] == null) {
                        continue;
                    }
                    if (st.branch.tracks[i] != st.track) {
                        st.branch.tracks[i].paused = false;
                    }
                }
                st.game.backgroundValid = false;

                view.playSound("new_station");
                byte[] cf = config.slots[openStations - 1];
                if (cf != null && cf.length > 0) {
                    if (cf.length != tracks.size()) {
                        throw new RuntimeException("RYModel.onNextTick() a=" + cf.length + " v=" + tracks.size());
                    }
                    for (int i = 0; i < cf.length; i++) {
                        byte tf = cf[i];
                        int index = tf & 0xFF;
                        ((TrainTrack) tracks.get(i)).setFlags(index, true);
                    }
                }
            }
        }
        // Listener event 1 runs before the trains move and event 2 after, so the crash check sees
        // the moved positions.
        this.modes[config.values[33]].onExit();
        Listener.dispatch(this, 1);
        for (int i = 0; i < trains.size(); i++) {
            Train t = (Train) trains.elementAt(i);
            t.update();
        }
        Listener.dispatch(this, 2);
        crashCheck.checkAllCrashes();
        currentMode().onTimer(-1);

    }

    /**
     * The constructor fills only modes 0 to 3, so values[33] selects among those.
     */
    public final LevelBase currentMode()
    {
        return modes[config.values[33]];
    }
}
