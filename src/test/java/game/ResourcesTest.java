package game;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;

import app.res.DrawableIds;
import app.res.RailIds;
import com.o0.game.railroad2.app.R;
import game.app.App;
import game.app.GameActivity;
import game.app.Prefs;
import game.rail.BoardRenderer;
import game.rail.IndexHolder;
import game.rail.LongHolder;
import game.rail.Model;
import game.rail.Point;
import game.rail.Pool;
import game.rail.SelectItem;
import game.rail.Station;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawables and colours the painter finds by name, and what they show on the game screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ResourcesTest {

    /** aapt must give every name of DrawableIds and RailIds its number, and R holds no other. */
    @Test
    public void rHoldsExactlyTheIdsTheCodeHolds() throws Exception {
        assertEquals(310, ids(DrawableIds.class).size());
        assertEquals(121, ids(RailIds.class).size());
        assertEquals(ids(DrawableIds.class), ids(R.drawable.class));
        assertEquals(ids(RailIds.class), ids(R.color.class));
    }

    /**
     * Each of the 20 maps, entered as the level list enters it, is played with frames drawn: GO,
     * on each episode's first map a train, and the build screen opened and left. No sprite lookup
     * fails (only hasResource may probe a missing name), the map's background fills the screen,
     * and its rail colours come from its own colour resources and show.
     */
    @Test
    public void everyMapShowsItsSpritesBackgroundAndRailColours() throws Exception {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream tee = new PrintStream(log, true);
        System.setOut(tee);
        System.setErr(tee);
        int builds = 0;
        try {
            Activity a = Start.launch(100);
            Prefs.game_speed.set(200);
            for (int map = 0; map < 20; map++) {
                int ep = map / 10, m = map % 10;
                String name = "e" + ep + "m" + m;
                Prefs.levels_set.set(ep);
                // The first episode carries on the money of the map before: as if won with 2000.
                if (m > 0) App.instance.engine.levels[1][0].values[m - 1] = 2000;
                GameActivity.startLevel(a, m);
                a = Robolectric.buildActivity(GameActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
                View view = a.findViewById(R.id.game);
                Model game = App.instance.engine.game;
                Start.run(100);
                tap(view, 50, view.getHeight() - 50, 0);
                Start.run(200);
                assertEquals(name, "[]", failedLookups(log));
                // A sprite that fails to draw sends the player to the level list.
                assertNull(name, shadowOf(a).getNextStartedActivity());
                // The build screen, where the RAIL button shows (the level has rails to lay).
                if (!((SelectItem)game.controller.screens[0].overlay.items.get(2)).hidden) {
                    tap(view, 50, 50, 0);
                    Start.run(100);
                    assertEquals(name, 1, game.controller.currentScreen);
                    a.onBackPressed();
                    Start.run(100);
                    assertEquals(name, 0, game.controller.currentScreen);
                    builds++;
                }
                if (m == 0) trainShows(name, a, view, game);

                Resources res = a.getResources();
                Pool pool = App.instance.engine.painter.railColors;
                assertSame(name, Pool.pools[ep][m], pool);
                assertEquals(name, color(res, name + "_rail"), pool.rail);
                assertEquals(name, color(res, name + "_rail_bg"), pool.railBackground);
                assertEquals(name, color(res, name + "_rail_sw_ln"), pool.switchLine);
                assertEquals(name, color(res, name + "_rail_sf_ln"), pool.signalLine);
                int background = BitmapFactory.decodeResource(res, R.drawable.class.getField(name).getInt(null)).getPixel(0, 0);
                Map<Integer, Integer> counts = counts(Start.draw(a), view, 0, 0, view.getWidth(), view.getHeight());
                assertEquals(name, Integer.valueOf(background), mostCommon(counts));
                assertTrue(name, counts.containsKey((int)pool.railBackground) && counts.containsKey((int)pool.rail));
            }
        }
        finally {
            System.setOut(out);
            System.setErr(err);
        }
        assertEquals("[]", failedLookups(log));
        assertTrue(builds > 10);
    }

    /**
     * The painter's failed lookups, from its log: drawableIdByName prints the stack, whose frame
     * below it names the caller (only hasResource probes names that may be missing).
     */
    private static String failedLookups(ByteArrayOutputStream log) {
        List<String> failed = new ArrayList<String>();
        Matcher fail = Pattern.compile("NoSuchFieldException: (\\S+)\\s+at \\S+\\s+at \\S+\\.drawableIdByName\\S+\\s+at game\\.base1\\.AndroidPainter\\.(\\w+)").matcher(log.toString());
        while (fail.find()) {
            if (!fail.group(2).equals("hasResource")) failed.add(fail.group(1) + " in " + fail.group(2));
        }
        if (log.toString().contains("colorByName()")) failed.add("a colour");
        return failed.toString();
    }

    /**
     * A train, sent from a station that has it ready or sent by the level itself: the last one
     * drawn (sprite name, bottom centre, colour, as the game's actors hear of it) shows its colour
     * and the half shade the painter puts for the sprite's dark red.
     */
    private static void trainShows(String map, Activity a, View view, Model game) {
        final Object[][] train = new Object[1][];
        game.listeners.add(new game.rail.Listener(game) {
            public void onEvent(int what, Object data) {
                if (what == 9) train[0] = (Object[])data;
            }
        });
        for (int i = 0; i < 200 && game.trains.isEmpty(); i++) {
            Start.run(20);
            for (int st = 0; st < game.openStations && game.trains.isEmpty(); st++) {
                int[] spot = game.stations[st].trainId == -1 ? null : spot(game, game.stations[st]);
                if (spot != null) tap(view, spot[0], spot[1], 40);
            }
        }
        Start.run(400);
        Bitmap screen = Start.draw(a);
        Object[] drawn = train[0];
        assertNotNull(map, drawn);
        int[] size = new int[2];
        App.instance.engine.painter.getImageSize((String)drawn[1], size);
        int x = ((IndexHolder)drawn[2]).index, y = ((IndexHolder)drawn[3]).index;
        int color = (int)((LongHolder)drawn[4]).value;
        int shade = 0xff000000 | (color >> 1) & 0x7f7f7f;
        Map<Integer, Integer> box = counts(screen, view, x - size[0] / 2, y - size[1], size[0], size[1]);
        assertTrue(map + " " + drawn[1], box.containsKey(color) && box.containsKey(shade));
    }

    /** A point that selects the station (beside its cell, as MapScene.step reads) and no button. */
    private static int[] spot(Model game, Station station) {
        BoardRenderer c = game.controller;
        Point p = station.getPosition();
        int x = p.pointX + (station.cell.col == 0 ? -2 : 2);
        for (int y = p.pointY - c.tileHeight + 1; y < p.pointY + c.tileHeight * 4 / 5 && x > 0 && x < c.screenWidth - 5; y++) {
            boolean free = y > 0 && y < c.screenHeight - 5;
            for (Object item : c.screens[0].overlay.items) {
                free &= ((SelectItem)item).hidden || !((SelectItem)item).contains(x, y);
            }
            if (free) return new int[] {x, y};
        }
        return null;
    }

    private static void tap(View view, int x, int y, long hold) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        Start.run(hold);
        view.onTouchEvent(MotionEvent.obtain(0, hold, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static long color(Resources res, String name) throws Exception {
        return 0xffffffffL & res.getColor(R.color.class.getField(name).getInt(null));
    }

    /** Pixel colours counted in a box of the view (view coordinates) on the window's screen. */
    private static Map<Integer, Integer> counts(Bitmap screen, View view, int x, int y, int w, int h) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int left = Math.max(0, x + at[0]), top = Math.max(0, y + at[1]);
        w = Math.min(screen.getWidth(), x + at[0] + w) - left;
        h = Math.min(screen.getHeight(), y + at[1] + h) - top;
        int[] pixels = new int[Math.max(0, w * h)];
        if (pixels.length > 0) screen.getPixels(pixels, 0, w, left, top, w, h);
        Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
        for (int p : pixels) counts.merge(p, 1, Integer::sum);
        return counts;
    }

    private static Integer mostCommon(Map<Integer, Integer> counts) {
        Integer best = null;
        for (Integer c : counts.keySet()) {
            if (best == null || counts.get(c) > counts.get(best)) best = c;
        }
        return best;
    }

    private static Map<String, Integer> ids(Class<?> cls) throws Exception {
        Map<String, Integer> ids = new TreeMap<String, Integer>();
        for (Field f : cls.getDeclaredFields()) {
            ids.put(f.getName(), f.getInt(null));
        }
        return ids;
    }
}
