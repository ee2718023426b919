/*
 * Robolectric tests that play the game screens by touch and check both the model state and the
 * pixels of drawn frames. Most tests call startLevel first, which fills the shared fields model,
 * board and screen that the helpers read; the demo test sets model and board itself. touch builds
 * a MotionEvent and sends it straight to the game view. frame draws the window, and the helpers
 * call it between touches so each step of a gesture is handled before the next event. tap, drag,
 * build and choose chain these calls into button presses, anchor moves and shape picks on the map
 * screen (screens[0]), the build screen (screens[1]) and the pointer screen (screens[2]).
 */
package game.rail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.o0.game.railroad2.app.R;

import game.Start;
import game.app.App;
import game.app.GameActivity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The game screens run by touch: level 0 is started the way the level list starts it, and
 * MotionEvents go to the GameView while the main looper runs the frame loop.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ScreensTest {
    /**
     * The running game taken from the engine after the level loads; tests read and set its score,
     * trains, tracks and stations directly.
     */
    private Model model;
    /**
     * The game's controller: it holds the screens, the current screen index, the paused flag, and
     * the offset, tile and scale values that turn model coordinates into view pixels.
     */
    private BoardRenderer board;
    /**
     * Kept so a test can recreate the activity, as the rotation test does after changing
     * qualifiers.
     */
    private ActivityController<GameActivity> screen;

    /** Level 0 in GameActivity, with a fixed station layout; it starts paused on the map. */
    private void startLevel() throws Exception {
        // The returned activity is the one the level is started from, so its shadow records the
        // intent that startLevel fires.
        Activity launcher = Start.launch(0);
        // The seed is set before the level starts so every run draws the same stations;
        // rightStation and the fixed screen points in the tests depend on that layout.
        App.instance.engine.game.rand.setSeed(6);
        GameActivity.startLevel(launcher, 0);
        // Takes the intent GameActivity.startLevel just fired and drives a real GameActivity
        // through setup with it.
        screen = Robolectric.buildActivity(GameActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        // Lets the main looper run first, so model and board are read only after the level has
        // loaded.
        Start.run(100);
        model = App.instance.engine.game;
        board = model.controller;
    }

    /**
     * Down time and event time are both now, with meta state 0; the event goes to the view with id
     * game in whatever activity is showing, and is recycled after dispatch.
     */
    private void touch(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(t, t, action, x, y, 0);
        Start.showing().findViewById(R.id.game).dispatchTouchEvent(ev);
        ev.recycle();
    }

    /**
     * Draws the showing activity to a bitmap; besides giving pixels, each call gives the frame
     * loop a turn to act on the touches queued so far.
     */
    private Bitmap frame() {
        return Start.draw(Start.showing());
    }

    /** A quick tap: down, one frame (the map picks what is under the finger), up, one frame. */
    private void tap(int x, int y) {
        // The frame between down and up is needed, because the pick under the finger happens on a
        // frame, not on the touch itself.
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    /**
     * Taps the centre of an overlay item's rectangle, failing with the item's image name if it is
     * hidden, so a test cannot quietly tap empty space.
     */
    private void tap(Component c, int item) {
        SelectItem it = (SelectItem) c.overlay.items.get(item);
        assertFalse(it.image + " shows", it.hidden);
        tap(it.x + it.width / 2, it.y + it.height / 2);
    }

    /**
     * Moves first to the midpoint and then to the end, with no frame between the two moves;
     * drag(300, 200, 390, 200) passes through (345, 200).
     */
    private void drag(int x0, int y0, int x1, int y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        frame();
        touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        frame();
        touch(MotionEvent.ACTION_UP, x1, y1);
        frame();
    }

    /** The colour at view point x, y of a window picture. */
    private int pixel(Bitmap window, int x, int y) {
        // The bitmap covers the whole window, so the game view's place in the window is added to
        // the view point; with the view at (0, 24), point (10, 10) reads window pixel (10, 34).
        int[] at = new int[2];
        Start.showing().findViewById(R.id.game).getLocationInWindow(at);
        return window.getPixel(at[0] + x, at[1] + y);
    }

    /**
     * Screen x of the left edge of the direction's cell: offsetX + tileWidth * col, so col 3 with
     * 40-pixel tiles and offset 10 gives 130.
     */
    private int sx(TrackDirection d) {
        return board.offsetX + board.tileWidth * d.cell.col;
    }

    private int sy(TrackDirection d) {
        return board.offsetY + board.tileHeight * d.cell.row;
    }

    /**
     * A station on the right edge (the map's buttons are on the left) whose rail ends where three
     * rails could leave.
     */
    private Station rightStation() {
        for (Station s : model.stations) {
            // col != 0 skips the left column; tracks[2] != null requires a third rail slot at the
            // far end of the station's rail.
            if (s.cell.col != 0 && s.track.getOpposite(s.branch).tracks[2] != null) {
                return s;
            }
        }
        throw new AssertionError("no station on the right");
    }

    private MapScene map() {
        // The screens array holds the map at 0, the build screen at 1 and the pointer screen at 2.
        return (MapScene) board.screens[0];
    }

    /** Opens the build screen with btn_nr and picks a rail shape in the side panel. */
    private RailBuildScreen build(int shape) {
        // Overlay item 2 of the map opens the build screen, which the assert confirms by index 1.
        tap(map(), 2);
        assertEquals(1, board.currentScreen);
        return choose(shape);
    }

    private RailBuildScreen choose(int shape) {
        RailBuildScreen b = (RailBuildScreen) board.screens[1];
        // The side panel starts 2 pixels below overlay item 0 and splits the rest of the height
        // into six equal slots; with height 480 and item 0 38 high, top is 40, a slot is 73, and
        // shape 4 is tapped at y = 40 + 292 + 36 = 368.
        int top = ((SelectItem) b.overlay.items.get(0)).height + 2;
        int slot = (board.screenHeight - top) / 6;
        tap(board.screenWidth - 10, top + slot * shape + slot / 2);
        assertEquals(shape, b.railSlot);
        assertEquals(shape, b.selectedTrack.shape);
        return b;
    }

    /** The inactive track of the shape whose middle is nearest the given point. */
    private TrainTrack trackNear(int shape, int x, int y) {
        // Squared distance from the point to each rail's middle; only inactive rails of the wanted
        // shape are kept, the first of equal distances wins, and null comes back if none match.
        TrainTrack best = null;
        int bestD = Integer.MAX_VALUE;
        Point p = new Point();
        for (Object o : model.tracks) {
            TrainTrack t = (TrainTrack) o;
            t.getRoundedPosition(t.getLength() / 2, p);
            int d = (p.pointX - x) * (p.pointX - x) + (p.pointY - y) * (p.pointY - y);
            if (t.shape == shape && !t.active && d < bestD) {
                best = t;
                bestD = d;
            }
        }
        return best;
    }

    // ---- the map screen ----

    @Test
    public void mapDrawsTracksStationsTrainsAndCrashMarks() throws Exception {
        startLevel();
        // The frame drawn before anything is added is the reference each later pixel must differ
        // from.
        Station st = rightStation();
        Bitmap empty = frame();
        TrainTrack inner = st.track.getOpposite(st.branch).tracks[1];
        // Or-ing with 1 folds shapes 4 and 5 together (4 | 1 = 5 | 1 = 5), so the rail must be one
        // of those two.
        assertEquals("straight", 5, inner.shape | 1);
        inner.setEnabled(true);
        // The rail was only enabled in the model, so the cached rail layer must be dropped for it
        // to appear.
        model.backgroundValid = false; // the static rail layer is redrawn, as after a build
        Train train = new Train(model, st.index, st.color, 0);
        // A crash placed halfway along the inner rail and reported to the model so a crash mark is
        // drawn.
        Junction crash = new Junction();
        crash.fromNode = inner;
        crash.offset = inner.getLength() / 2;
        model.onCrash(crash);
        // Map item 1 sets the game running so the train moves; item 0 pauses it again so the later
        // frames stay still.
        tap(map(), 1);
        Start.run(1000); // the train leaves the depot
        tap(map(), 0);
        Bitmap full = frame();
        Start.screenshot(Start.showing(), "map");
        // Model midpoint of the rail scaled and shifted into view pixels.
        int x = board.offsetX + (int) ((inner.startX + inner.endX) / 2 * board.scaleX);
        int y = board.offsetY + (int) ((inner.startY + inner.endY) / 2 * board.scaleY);
        assertNotEquals("rail", pixel(empty, x, y), pixel(full, x, y));
        Point p = st.getPosition();
        // The station's pixel is compared with a background point at (400, 200) rather than with
        // the empty frame.
        assertNotEquals("depot", pixel(full, 400, 200), pixel(full, p.pointX, p.pointY));
        Offset o = new Offset();
        crash.computePosition(model, o);
        x = (int) (o.offsetX * board.scaleX + board.offsetX);
        // The crash mark is read 3 pixels above its computed point and the train 10 pixels above
        // its first trail point.
        y = (int) (o.offsetY * board.scaleY + board.offsetY) - 3;
        assertNotEquals("crash mark", pixel(empty, x, y), pixel(full, x, y));
        x = (int) (train.trail.offsetX[0] * board.scaleX + board.offsetX);
        y = (int) (train.trail.offsetY[0] * board.scaleY + board.offsetY) - 10;
        assertNotEquals("train", pixel(empty, x, y), pixel(full, x, y));
    }

    @Test
    public void dragMovesThePointerWithTheFingerAndIsNoTap() throws Exception {
        startLevel();
        Station st = rightStation();
        TrackDirection sw = st.track.getOpposite(st.branch);
        for (TrainTrack t : sw.tracks) {
            t.setEnabled(true);
        }
        // The press starts away from the switch, and the finger ends on the switch cell's corner.
        touch(MotionEvent.ACTION_DOWN, 300, 200);
        frame();
        touch(MotionEvent.ACTION_MOVE, 400, 250);
        touch(MotionEvent.ACTION_MOVE, sx(sw), sy(sw));
        frame();
        // The map's pointer offset follows the finger exactly to the switch cell's x.
        assertEquals(sx(sw), map().offsetX);
        assertSame("the switch under the finger is picked", sw, map().selected);
        touch(MotionEvent.ACTION_UP, sx(sw), sy(sw));
        // Releasing after a drag leaves the switch as it was, so the drag did not count as a tap.
        assertSame("not flipped", sw.tracks[0], sw.occupant);
    }

    @Test
    public void tapFlipsASwitchButNotUnderATrain() throws Exception {
        startLevel();
        Station st = rightStation();
        TrackDirection sw = st.track.getOpposite(st.branch);
        for (TrainTrack t : sw.tracks) {
            t.setEnabled(true);
        }
        // With all three rails enabled, the switch starts on rail 0 and one tap moves it to rail
        // 1.
        assertSame(sw.tracks[0], sw.occupant);
        tap(sx(sw), sy(sw));
        assertSame("flipped", sw.tracks[1], sw.occupant);

        // a train leaves the station and runs onto the switch
        new Train(model, st.index, 0, 0);
        tap(map(), 1);
        // Up to 100 runs of 50 ms, about 5 s, for the train to reach a position where it spans
        // both sides of the switch cell.
        for (int i = 0; i < 100 && !straddles(sw); i++) {
            Start.run(50);
        }
        tap(map(), 0);
        assertTrue(straddles(sw));
        tap(sx(sw), sy(sw));
        // With a train across the switch, the tap leaves it on rail 1.
        assertSame("refused", sw.tracks[1], sw.occupant);
    }

    @Test
    public void tapTogglesTheSignalAtThatEnd() throws Exception {
        startLevel();
        // An inactive straight rail near the view centre, enabled without a build so its signal
        // can be tapped.
        TrainTrack t = trackNear(4, 400, 220);
        t.setEnabled(true);
        model.backgroundValid = false;
        Bitmap pass = frame();
        int x = board.offsetX + (int) (t.startX * board.scaleX);
        int y = board.offsetY + (int) (t.startY * board.scaleY);
        // Before the tap the dir1 end can extend and no stop is set.
        assertTrue(t.canExtendDir1());
        assertFalse(t.canGoLeft());
        // Tapping the rail's start point sets the stop for dir1 only; canGoRight stays false.
        tap(x, y);
        assertTrue("the dir1 signal stops trains", t.canGoLeft());
        assertFalse(t.canGoRight());
        Bitmap stop = frame();
        Point arm = new Point();
        // The signal arm is sought a seventh of the way in from each end, 10 units for a rail 70
        // long.
        t.getRoundedPosition(t.getLength() / 7, arm);
        assertNotEquals("the arm shows at dir1", pixel(pass, arm.pointX, arm.pointY), pixel(stop, arm.pointX, arm.pointY));
        t.getRoundedPosition(t.getLength() - t.getLength() / 7, arm);
        assertEquals("none at dir2", pixel(pass, arm.pointX, arm.pointY), pixel(stop, arm.pointX, arm.pointY));
        tap(x, y);
        assertFalse(t.canGoLeft());
    }

    @Test
    public void tapOnAStationSendsItsReadyTrain() throws Exception {
        startLevel();
        tap(map(), 1);
        Station st = rightStation();
        // Setting trainId to the station's colour makes a train ready; sending it resets the id to
        // -1 and adds one train of that colour.
        st.trainId = st.color;
        Point p = st.getPosition();
        // Tapped 20 pixels right of the station so the touch lands on it and not on the left-side
        // buttons.
        tap(p.pointX + 20, p.pointY);
        assertEquals(-1, st.trainId);
        assertEquals(1, model.trains.size());
        assertEquals(st.color, ((Train) model.trains.get(0)).modelIndex);
    }

    @Test
    public void whilePausedATapOnAStationSendsAHandcarAndGoes() throws Exception {
        startLevel();
        assertTrue(board.paused);
        Station st = rightStation();
        Point p = st.getPosition();
        tap(p.pointX + 20, p.pointY);
        assertFalse(board.paused);
        assertEquals(1, model.trains.size());
        // A station tapped while paused sends train type 1, the handcar, and unpauses the game.
        assertEquals("handcar", 1, ((Train) model.trains.get(0)).trainType);
    }

    @Test
    public void pauseAndGoButtonsStayInTheirCornerWhenTheScreenTurns() throws Exception {
        startLevel();
        assertTrue(board.paused);
        // Switching to a portrait 480 by 800 configuration and recreating the activity makes the
        // controller take the new size.
        RuntimeEnvironment.setQualifiers("w480dp-h800dp-port-mdpi");
        screen.recreate();
        Start.run(100);
        assertEquals(480, board.screenWidth);
        Bitmap turned = frame();
        Start.screenshot(Start.showing(), "turned");
        TrainTrack rail = model.stations[0].track;
        int x = board.offsetX + (int) ((rail.startX + rail.endX) / 2 * board.scaleX);
        int y = board.offsetY + (int) ((rail.startY + rail.endY) / 2 * board.scaleY);
        // Redrawing the rail layer from scratch must match the frame drawn right after turning,
        // showing that frame already used the new size.
        model.backgroundValid = false; // makes the painter draw its static rail layer anew
        assertEquals("the rail layer fits the new size", pixel(frame(), x, y), pixel(turned, x, y));
        // Go and Pause share the bottom-left corner, so the same point first starts and then stops
        // the game, checked by whether the tick moves in 300 ms.
        tap(20, board.screenHeight - 20);
        assertFalse("Go runs the game", board.paused);
        long tick = model.tick;
        Start.run(300);
        assertTrue(model.tick > tick);
        tap(20, board.screenHeight - 20);
        assertTrue("Pause stops it", board.paused);
        tick = model.tick;
        Start.run(300);
        assertEquals(tick, model.tick);
    }

    @Test
    public void bottomBarShowsTitleAndMoneyRedWhenLowYellowWhenHigh() throws Exception {
        startLevel();
        // One above the high score shows yellow; one below shows green title and money and no
        // yellow.
        model.score = model.clock.highScore + 1;
        assertTrue(barHas(frame(), 0xFFFFFF00));
        model.score = model.clock.highScore - 1;
        Bitmap f = frame();
        assertFalse(barHas(f, 0xFFFFFF00));
        assertTrue("title and money in green", barHas(f, 0xFF00FF00));
        model.score = model.clock.lowScore - 1;
        boolean red = false;
        // Low money blinks, so a single frame may catch it off; up to 1000 frames are drawn until
        // red shows.
        for (int i = 0; i < 1000 && !red; i++) {
            red = barHas(frame(), 0xFFFF0000);
        }
        assertTrue("low money blinks red", red);
    }

    /**
     * Scans the bottom bar from 2 pixels below its top to 8 above the screen edge, leaving out 100
     * pixels at each side where the Go/Pause corner is, and compares exact ARGB values.
     */
    private boolean barHas(Bitmap f, int colour) {
        for (int y = board.screenHeight - board.bottomBarHeight + 2; y < board.screenHeight - 8; y++) {
            for (int x = 100; x < board.screenWidth - 100; x++) {
                if (pixel(f, x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- the build screen ----

    @Test
    public void buildScreenChooseDragLayAndUndo() throws Exception {
        startLevel();
        RailBuildScreen b = build(4);
        int cx = board.screenWidth / 2, cy = board.screenHeight / 2;
        // A freshly chosen shape is anchored on the rail of that shape nearest the screen centre.
        assertSame(trackNear(4, cx, cy), b.selectedTrack);
        // Three tiles to the right; the anchor moves by the finger's travel, not to the finger's
        // point.
        int dx = board.tileWidth * 3;
        drag(300, 200, 300 + dx, 200);
        TrainTrack t = b.selectedTrack;
        assertSame("the anchor moved with the finger", trackNear(4, cx + dx, cy), t);
        assertTrue("a rail that can be laid flashes green", flashes(t).contains(0xFF60FF60));
        Start.screenshot(Start.showing(), "build");
        // A tap anywhere lays the selected rail, adds it to builtTracks and clears the selection.
        tap(300, 200);
        assertTrue("laid", t.active);
        assertEquals(1, b.builtTracks.size());
        assertNull(b.selectedTrack);
        choose(5);
        // Undo works in two steps: first it drops the pending choice of shape 5, then it takes up
        // the laid rail.
        tap(b, 0);
        assertNull("the first undo drops the choice", b.selectedTrack);
        assertTrue(t.active);
        tap(b, 0);
        assertFalse("the second takes up the rail", t.active);
        assertTrue(b.builtTracks.isEmpty());

        // a third rail at a switch that holds two flashes red and is not laid
        TrackDirection sw = rightStation().track.getOpposite(rightStation().branch);
        // Rails 0 and 1 of the switch flash green and are laid; rail 2, a third at a switch
        // already holding two, flashes red and stays inactive.
        for (int i = 0; i < 3; i++) {
            pointAt(b, sw.tracks[i]);
            Set<Integer> seen = flashes(sw.tracks[i]);
            assertEquals(i < 2, seen.contains(0xFF60FF60));
            assertEquals(i == 2, seen.contains(0xFFFF0000));
            tap(300, 200);
            assertEquals(i < 2, sw.tracks[i].active);
        }
    }

    /** Chooses the rail's shape and drags the anchor onto the rail's middle. */
    private void pointAt(RailBuildScreen b, TrainTrack t) {
        choose(t.shape);
        Point p = new Point();
        t.getRoundedPosition(t.getLength() / 2, p);
        // The drag starts at an arbitrary point and moves by the offset from the screen centre,
        // where the anchor starts, to the rail's middle.
        drag(300, 200, 300 + p.pointX - board.screenWidth / 2, 200 + p.pointY - board.screenHeight / 2);
        assertSame(t, b.selectedTrack);
    }

    /** The colours the chosen rail's middle shows on the drawn screen over 0.6 s. */
    private Set<Integer> flashes(TrainTrack t) {
        Point p = new Point();
        t.getRoundedPosition(t.getLength() / 2, p);
        Set<Integer> seen = new HashSet<>();
        // Draws frames for 600 ms of wall time and keeps every distinct colour seen at the rail's
        // middle, so both phases of a flash are caught.
        for (long end = System.currentTimeMillis() + 600; System.currentTimeMillis() < end; ) {
            seen.add(pixel(frame(), p.pointX, p.pointY));
        }
        return seen;
    }

    @Test
    public void goCommitsTheRailsAndTakesTheirCost() throws Exception {
        startLevel();
        RailBuildScreen b = build(4);
        TrainTrack t = b.selectedTrack;
        tap(300, 200);
        // Cost is checked on score plus pending score, so it holds wherever the charge is booked;
        // item 1 commits and charges config value 20 for the one rail.
        int money = model.score + model.pendingScore;
        tap(b, 1);
        assertEquals(0, board.currentScreen);
        assertFalse("the game goes on", board.paused);
        assertTrue(t.active);
        assertEquals(money - model.config.values[20], model.score + model.pendingScore);
    }

    @Test
    public void backLeavesWithoutTheUncommittedRails() throws Exception {
        startLevel();
        RailBuildScreen b = build(4);
        TrainTrack t = b.selectedTrack;
        tap(300, 200);
        assertTrue(t.active);
        int money = model.score + model.pendingScore;
        // Back from the build screen returns to the map, takes the laid rail up again and charges
        // nothing.
        Start.showing().onBackPressed();
        assertEquals(0, board.currentScreen);
        assertFalse(t.active);
        assertEquals(money, model.score + model.pendingScore);
    }

    @Test
    public void autoBuildRunsOnItsOwnThreadUntilStopped() throws Exception {
        startLevel();
        RailBuildScreen b = build(4);
        // Item 2 starts auto-building on its own SolverThread, which is found among all live
        // threads.
        tap(b, 2);
        assertTrue(b.autoBuilding);
        Thread solver = null;
        for (Thread th : Thread.getAllStackTraces().keySet()) {
            if (th instanceof SolverThread) {
                solver = th;
            }
        }
        assertNotNull(solver);
        for (int i = 0; i < 3; i++) {
            // While solving, items 0 to 2 are hidden and only item 3, stop, can be tapped.
            assertTrue("only stop shows", ((SelectItem) b.overlay.items.get(i)).hidden);
        }
        Start.run(300);
        tap(b, 3);
        // Waits up to 5 s for the solver to end after stop; then the buttons swap back and each
        // rail it laid is active.
        solver.join(5000);
        assertFalse(solver.isAlive());
        assertFalse(b.autoBuilding);
        assertFalse(((SelectItem) b.overlay.items.get(1)).hidden);
        assertTrue(((SelectItem) b.overlay.items.get(3)).hidden);
        assertFalse("the best path found is laid", b.builtTracks.isEmpty());
        for (Object t : b.builtTracks) {
            assertTrue(((TrainTrack) t).active);
        }
    }

    // ---- screen 2 ----

    @Test
    public void aDemoOpensThePointerScreen() throws Exception {
        Activity launcher = Start.launch(0);
        // Starts the activity through the demo path instead of a level, so the model runs in
        // replay mode.
        GameActivity.startPlayDemo(launcher, 0);
        Robolectric.buildActivity(GameActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        Start.run(100);
        model = App.instance.engine.game;
        board = model.controller;
        assertTrue(model.replay);
        DemoPlayer demo = new DemoPlayer();
        demo.game = model;
        // A two-byte record is fed to the demo player; after one step the controller shows screen
        // 2.
        demo.input = new DataInputStream(new ByteArrayInputStream(new byte[] {12, 2}));
        assertTrue(demo.playNext());
        Bitmap f = frame();
        Start.screenshot(Start.showing(), "pointer");
        assertEquals(2, board.currentScreen);
        TrainTrack target = (TrainTrack) ((PointerController) board.screens[2]).target;
        assertTrue("the track nearest the cursor", target.active);
        Point mid = new Point();
        target.getRoundedPosition(target.getLength() / 2, mid);
        // The pointer's target rail is drawn in exact opaque magenta at its middle.
        assertEquals("drawn in magenta", 0xFFFF00FF, pixel(f, mid.pointX, mid.pointY));
    }

    // ---- the rules the screens share ----

    @Test
    public void overlayActsOnlyWhenReleasedOnThePressedButton() throws Exception {
        startLevel();
        int h = board.screenHeight;
        // Go shows over the hidden Pause in the same corner; sliding off it cancels the press
        touch(MotionEvent.ACTION_DOWN, 20, h - 20);
        touch(MotionEvent.ACTION_MOVE, 300, 200);
        touch(MotionEvent.ACTION_UP, 300, 200);
        assertTrue(board.paused);
        // pressing the Rail button and releasing on Go is neither
        touch(MotionEvent.ACTION_DOWN, 20, 20);
        // Pressing the Rail button and releasing on Go neither opens the build screen nor starts
        // the game.
        touch(MotionEvent.ACTION_MOVE, 20, h - 20);
        touch(MotionEvent.ACTION_UP, 20, h - 20);
        assertTrue(board.paused);
        assertEquals(0, board.currentScreen);
        // sliding back onto the pressed button before release counts
        touch(MotionEvent.ACTION_DOWN, 20, h - 20);
        touch(MotionEvent.ACTION_MOVE, 300, 200);
        touch(MotionEvent.ACTION_MOVE, 30, h - 30);
        touch(MotionEvent.ACTION_UP, 30, h - 30);
        assertFalse(board.paused);
    }

    @Test
    public void aTapIsAReleaseWithoutADragAndSoonAfterThePress() throws Exception {
        startLevel();
        RailBuildScreen b = build(4);
        // The drag slop is the largest move still counted as a tap; a g by g wobble lays a rail.
        int g = model.clock.getDragSlop();
        touch(MotionEvent.ACTION_DOWN, 300, 200);
        touch(MotionEvent.ACTION_MOVE, 300 + g, 200 - g);
        touch(MotionEvent.ACTION_UP, 300 + g, 200 - g);
        assertEquals("a wobble is still a tap", 1, b.builtTracks.size());
        choose(4);
        touch(MotionEvent.ACTION_DOWN, 300, 200);
        // Going one pixel past the slop makes the gesture a drag even though it comes back and
        // releases on the press point.
        touch(MotionEvent.ACTION_MOVE, 300 + g + 1, 200);
        touch(MotionEvent.ACTION_MOVE, 300, 200);
        touch(MotionEvent.ACTION_UP, 300, 200);
        assertEquals("past the threshold it is a drag", 1, b.builtTracks.size());
        touch(MotionEvent.ACTION_DOWN, 300, 200);
        // Moving the last touch time back by the tap timeout makes the press look too old for a
        // tap, so nothing is laid and the selection stays.
        board.lastTouchTime -= model.clock.tapTimeout;
        touch(MotionEvent.ACTION_UP, 300, 200);
        assertEquals("a long press is no tap", 1, b.builtTracks.size());
        assertNotNull(b.selectedTrack);
    }

    private boolean straddles(TrackDirection sw) {
        // The link two directions round, (dirId + 2) % 4 (dirId 3 gives 1), is the far side of the
        // same cell; a train straddles when its pieces touch both sides.
        TrackDirection other = sw.cell.links[(sw.dirId + 2) % 4];
        for (Object o : model.trains) {
            Train t = (Train) o;
            boolean a = false, b = false;
            for (int i = 0; i < t.pieceCount; i++) {
                a |= t.tracks[i].dir1 == sw || t.tracks[i].dir2 == sw;
                b |= t.tracks[i].dir1 == other || t.tracks[i].dir2 == other;
            }
            if (a && b) {
                return true;
            }
        }
        return false;
    }
}
