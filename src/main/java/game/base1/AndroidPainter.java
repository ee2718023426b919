/*
 * Implements the PlatformApi drawing, sizing, sound and level-end hooks on Android, sending every
 * draw call through one shared Paint onto whatever canvas canvas2 holds. Resources are found by
 * name through reflection on R.raw, R.string, DrawableIds and RailIds, and a failed lookup gives 0
 * instead of throwing. loadMap picks the map's background drawable and rail colors. drawBackground
 * then renders that drawable plus the static track layers into a screen-sized bitmap, reused until
 * state.backgroundValid is cleared or the screen size changes. Label images are recolored,
 * mirrored and scaled once and cached, sounds are kept per name, and setup numbers are parsed once
 * from a raw text file. fitFontSizes must run before text is measured or drawn, since font sizes
 * start at 0.
 */
package game.base1;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import app.res.DrawableIds;
import app.res.RailIds;
import com.o0.game.railroad2.app.R;
import game.app.App;
import game.app.AppDialogs;
import game.rail.PlatformApi;
import game.rail.Pool;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

public final class AndroidPainter extends PlatformApi {

    public AndroidPainter() {
        new Path();

        // Both font slots use the default bold typeface. Their sizes stay 0 until fitFontSizes runs.
        typefaces[0] = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        typefaces[1] = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
    }

    /**
     * Target of every draw call here. Callers set it before drawing, and drawBackground points it
     * at the background bitmap for a while before putting the old canvas back.
     */
    Canvas canvas2;

    /**
     * Screen-sized render of backgroundDrawable plus the static track, null whenever it has to be
     * rebuilt.
     */
    private Bitmap background;
    private Drawable backgroundDrawable;
    /**
     * Shared by all draw methods, so each method sets the style, width, color and cap it needs,
     * and cap and alpha changes are undone after use.
     */
    private Paint paint = new Paint();

    /**
     * Finished label bitmaps keyed by label plus optional "|rev" and color suffixes; entries stay
     * for the life of this object.
     */
    private TreeMap bitmapCache = new TreeMap();
    /**
     * One SoundClip per "snd_" key, created on the first request for that sound.
     */
    private TreeMap sounds = new TreeMap();

    /**
     * Only slots 0 and 1 are filled, by fitFontSizes, with slot 1 at three quarters of slot 0.
     */
    private int fontSizes[] = new int[10];
    private Typeface typefaces[] = new Typeface[10];
    /**
     * Filled lazily by getSetupData: entry name mapped to its int array.
     */
    private TreeMap setupData;

    /**
     * Reads the static int field of that name from R.raw. An unknown name is logged and gives 0,
     * which playSound reports as a missing sound.
     */
    public static int rawIdByName(String name) {
        int rawId = 0;
        try {
            Field rawIdField = R.raw.class.getDeclaredField(name);
            rawId = rawIdField.getInt(null);
        }
        catch (Exception e) {
            System.out.println("RYPainterImpl.rawIdByName() " + e);
            e.printStackTrace();
        }
        return rawId;
    }

    /**
     * Same lookup against DrawableIds. It gives 0 on failure, and getDrawable then throws for that
     * id.
     */
    private static int drawableIdByName(String name) {
        int drawableId = 0;
        try {
            Field drawableIdField = DrawableIds.class.getDeclaredField(name);
            drawableId = drawableIdField.getInt(null);
        }
        catch (Exception e) {
            System.out.println("RYPainterImpl.drawableIdByName() " + e);
            e.printStackTrace();
        }
        return drawableId;
    }

    /**
     * Resolves a RailIds field to a resource color and widens it to long without sign extension.
     * For example, the int 0xff000000 (-16777216) becomes 4278190080L. A missing name gives 0.
     */
    private long colorByName(String name) {
        long rgbaColor = 0;
        try {
            Field colorIdField = RailIds.class.getDeclaredField(name);
            int colorId = colorIdField.getInt(null);
            Resources resources = App.getAppContext().getResources();
            int androidColor = resources.getColor(colorId);
            rgbaColor = 0xffffffffL & (long)androidColor;
        }
        catch (Exception e) {
            System.out.println("RYPainterImpl.colorByName() " + e);
            e.printStackTrace();
        }
        return rgbaColor;
    }


    /**
     * Measures str in the given font slot. Null or empty text is measured as one space, so the
     * line height is still returned.
     */
    @Override
    public final int measureText(int font, String str) {
        int w = 0;
        if (str == null || str.length() == 0) str = " ";
        paint.setStrokeWidth(0);
        paint.setTypeface(typefaces[font]);
        paint.setTextSize(fontSizes[font]);
        Rect bounds = new Rect();
        paint.getTextBounds(str, 0, str.length(), bounds);

        // text width in the low 16 bits, line height above them
        w |= (bounds.right - bounds.left);
        // For example, a width of 50 and a spacing of 20 give 50 | (20 << 16) = 1310770.
        w |= ((int)paint.getFontSpacing()) << 16;


        return w;
    }

    /**
     * Packs 0 to 255 components with alpha forced to 0xff, so (255, 128, 0) gives 0xffff8000.
     */
    @Override
    public final long rgbColor(int r, int g, int b) {
        return 0xff000000L | (r << 16) | (g << 8) | b;
    }

    /**
     * Same packing, with the caller's alpha in bits 24 to 31.
     */
    @Override
    public final long rgbaColor(int r, int g, int b, int a) {
        return ((long)a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Loads a map from the numeric "Ep" and "MapIdx" params. Ep=2, MapIdx=5 gives the resource
     * prefix "e2m5". Without a title resource the title becomes "Map/2/5". Past the episode's
     * pools the art and colours wrap with the pool, so map 10 is drawn as map 0.
     */
    @Override
    public final void loadMap() {
        // Both settings hold numbers as strings; a missing or non-numeric value makes parseInt
        // throw here.
        int mapIdx = Integer.parseInt((String)state.settings.get("MapIdx"));
        int epIdx = Integer.parseInt((String)state.settings.get("Ep"));
        String mapName = "e" + epIdx + "m" + mapIdx;
        try {
            int resTitleId = R.string.class.getDeclaredField(mapName + "_title").getInt(null);
            state.clock.levelName = App.getAppContext().getResources().getString(resTitleId);
        }
        catch (Exception e) {
            state.clock.levelName = "Map/" + epIdx + "/" + mapIdx;
        }

        int poolIdx = mapIdx % Pool.pools[epIdx].length;
        Pool pool = Pool.pools[epIdx][poolIdx];
        // railColors refers to this same Pool object, so the color fields filled in below are what
        // railColors holds.
        railColors = pool;
        // Art and color names use the wrapped index, so in an episode of 5 pools map 7 loads the
        // e2m2 resources.
        mapName = "e" + epIdx + "m" + poolIdx;

        // Dropping the old bitmap makes drawBackground rebuild it from the new drawable. If the lookup
        // below fails, the previous drawable stays in place.
        if (background != null) background.recycle();
        background = null;
        try {
            backgroundDrawable = App.getAppContext().getResources().getDrawable(drawableIdByName(mapName));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Any color the lookup cannot find is stored as 0.
        pool.rail = colorByName(mapName + "_rail");
        pool.railBackground = colorByName(mapName + "_rail_bg");
        pool.switchLine = colorByName(mapName + "_rail_sw_ln");
        pool.signalLine = colorByName(mapName + "_rail_sf_ln");

    }

    /**
     * Searches only while slot 0 is still 0, so later calls keep the first result even if
     * bottomBarHeight changes. It counts down from 24 and stops at the first size whose spacing
     * fits bottomBarHeight minus margin, or at 4 if none fits. A result of 18 sets slot 1 to
     * 3*18/4 = 13.
     */
    @Override
    public final void fitFontSizes(int margin) {
        if (fontSizes[0] == 0) {
            paint.setStrokeWidth(0);
            paint.setTypeface(typefaces[0]);

            // largest size whose line height still fits
            int sz = 24;
            for (; sz > 4; sz--) {
                paint.setTextSize(sz);
                int h = (int)paint.getFontSpacing();

                if (h <= state.controller.bottomBarHeight - margin) break;
            }
            fontSizes[0] = sz;
            fontSizes[1] = 3*sz/4;
        }
    }

    @Override
    public final void fillRect(int x0, int y0, int width, int height, long rgbaColor) {
        paint.setStyle(Paint.Style.FILL);
        // The low 32 bits of the long are used as the Android ARGB int.
        int c = (int)rgbaColor;
        paint.setColor(c);
        canvas2.drawRect(x0, y0, x0 + width, y0 + height, paint);
    }

    @Override
    public final void drawText(int x0, int y0, String str, long rgbColor, int font) {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setTypeface(typefaces[font]);
        paint.setTextSize(fontSizes[font]);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        paint.setColor((int)rgbColor);
        // y0 is the top of the text: subtracting the negative ascent moves the baseline down by
        // the font's ascent.
        canvas2.drawText(str, x0, y0 - fontMetrics.ascent, paint);
    }

    @Override
    public final void drawLine(long rgbaColor, int width, int x0, int y0, int x1, int y1) {
        // Android treats stroke width 0 as a one-pixel hairline, so width 1 is mapped to it.
        if (width == 1) width = 0;
        paint.setColor((int)rgbaColor);
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);

        // Widths over 2 get round ends. The cap goes back to butt afterwards because the paint is
        // shared.
        if (width > 2) paint.setStrokeCap(Paint.Cap.ROUND);

        canvas2.drawLine(x0, y0, x1, y1, paint);

        if (width > 2) paint.setStrokeCap(Paint.Cap.BUTT);
    }

    @Override
    public final void drawArc(long rgbColor, int width, int x0, int y0, int w, int h, double startAngle, double rotAngle) {
        if (width == 1) width = 0;
        paint.setColor((int)rgbColor);
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);
        // The arc lies in the oval whose top-left is (x0, y0) and whose size is w by h.
        RectF oval = new RectF();
        oval.left = x0;
        oval.top = y0;
        oval.right = x0 + w;
        oval.bottom = y0 + h;
        if (width > 2) paint.setStrokeCap(Paint.Cap.ROUND);

        // Android sweeps clockwise, so the negated angles make positive values turn
        // counter-clockwise. false leaves out the lines to the centre.
        canvas2.drawArc(oval, (float)-startAngle, (float)-rotAngle, false, paint);

        if (width > 2) paint.setStrokeCap(Paint.Cap.BUTT);
    }

    /**
     * Draws the named drawable anchored at (x0, y0), building and caching the variant on first
     * use. rgbColor -1 keeps the colors, -2 turns every non-transparent pixel white, -3 black, and
     * any other value replaces two marker pixel values. revert mirrors the image left to right,
     * and alpha below 255 blends it through the shared paint.
     */
    @Override
    public final void drawLabelAligned(String label, int x0, int y0, int align, long rgbColor, boolean revert, int alpha) {
        // The label is mapped before the key is built, so "pointer" and "pointer1" share one cache
        // entry.
        if (label.equals("pointer")) label = "pointer1";
        String key = label;
        // For example, label "car" drawn mirrored with color 16711680 gets the key
        // "car|rev|c16711680".
        if (revert) key += "|rev";
        int targetColor = 0;
        int mode = 0;
        if (rgbColor == -3) {
            key += "|black";
            mode = 3;
        }
        else if (rgbColor == -2) {
            key += "|white";
            mode = 2;
        }
        else if (rgbColor != -1) {
            key += "|c" + rgbColor;
            mode = 1;
            // half-brightness shade of the requested color
            long m = ((rgbColor >> 16) & 0xff);
            // For example, 0xffc86432 gives 0xff643219: the components 200, 100 and 50 become 100,
            // 50 and 25.
            long r = m / 2;
            long tc = 0xff000000 | (r << 16);
            m = ((rgbColor >> 8) & 0xff);
            r = m / 2;
            tc |= r << 8;
            m = (rgbColor & 0xff);
            r = m / 2;
            tc |= r;
            targetColor = (int)tc;
        }

        Bitmap bmp = (Bitmap)bitmapCache.get(key);
        if (bmp == null) {
            // Labels starting with "n_" are never rescaled.
            boolean scale = (state.controller.uiScale != 1) && !label.startsWith("n_");

            int drawableId = drawableIdByName(label);
            Resources resources = App.getAppContext().getResources();
            Drawable drawable = resources.getDrawable(drawableId);
            int w, h;
            w = drawable.getIntrinsicWidth();
            h = drawable.getIntrinsicHeight();
            int dw = w, dh = h;
            Bitmap bitmap = null;
            // Scaling renders the drawable at its own size into a temporary bitmap, then samples
            // it into a bitmap of the sizes billboardJitter returns.
            if (scale) {
                dw = state.controller.billboardJitter(w);
                dh = state.controller.billboardJitter(h);
                bmp = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(c);
            }
            else {
                // Without scaling, source and result are one bitmap, so each pixel is read and
                // written back in place.
                bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bmp);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(c);
                bitmap = bmp;
            }

            for (int y = 0; y < dh; y++)
            for (int x = 0; x < dw; x++) {
                int srcX = x, srcY = y;
                if (scale) {
                    // Nearest-pixel sampling: with w 40 and dw 60, x 59 reads column 59*40/60 =
                    // 39, the last source column.
                    srcX = x * w / dw;
                    srcY = y * h / dh;
                }
                int pixel = bitmap.getPixel(srcX, srcY);
                if (mode == 1) {
                    // Only pixels exactly equal to these two values change; every other pixel
                    // keeps its color.
                    if (pixel == 0xffff0000) pixel = (int)rgbColor;
                    if (pixel == 0xff800000) pixel = targetColor;
                }
                else if (mode == 2) {
                    // Any pixel with nonzero alpha becomes opaque white, while fully transparent
                    // pixels stay transparent.
                    if ((pixel & 0xff000000) != 0) pixel = 0xffffffff;
                }
                else if (mode == 3) {
                    if ((pixel & 0xff000000) != 0) pixel = 0xff000000;
                }
                bmp.setPixel(x, y, pixel);
            }

            // Swaps columns x and dw-1-x across the left half; with an odd width the middle column
            // stays put.
            if (revert) {
                for (int y = 0; y < dh; y++)
                for (int x = 0; x < dw / 2; x++) {
                    int p1 = bmp.getPixel(x, y);
                    int p2 = bmp.getPixel(dw - x - 1, y);
                    bmp.setPixel(dw - x - 1, y, p1);
                    bmp.setPixel(x, y, p2);
                }
            }

            bitmapCache.put(key, bmp);
            // Only the temporary source is recycled. Without scaling, bitmap is the cached result
            // itself.
            if (scale && bitmap != null) bitmap.recycle();
        }

        int x = x0;
        int y = y0;
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // Anchors: 0 centre, 1 top-left, 2 top centre, 3 top right, 4 right middle, 5 bottom
        // right, 6 bottom centre, 7 bottom left, 8 left middle, anything else centre. For example,
        // align 5 with a 40 by 20 bitmap at (100, 100) draws from (60, 80).
        switch (align) {
            case 0:
                x -= width/2;
                y -= height/2;
                break;
            case 1:
                break;
            case 2:
                x -= width/2;
                break;
            case 3:
                x -= width;
                break;
            case 4:
                x -= width;
                y -= height/2;
                break;
            case 5:
                x -= width;
                y -= height;
                break;
            case 6:
                x -= width/2;
                y -= height;
                break;
            case 7:
                y -= height;
                break;
            case 8:
                y -= height/2;
                break;
            default:
                x -= width/2;
                y -= height/2;
                break;
        }


        // Full alpha draws without a paint. Otherwise the shared paint's alpha is set back to 255
        // afterwards.
        if (alpha == 255) canvas2.drawBitmap(bmp, x, y, null);
        else {
            paint.setAlpha(alpha);
            canvas2.drawBitmap(bmp, x, y, paint);
            paint.setAlpha(255);
        }

    }

    /**
     * Only a plain-label cache key can match here. Recolored or mirrored variants, and labels not
     * yet drawn, are measured from the drawable, scaled as drawLabelAligned draws them.
     */
    @Override
    public final void getImageSize(String name, int[] size) {
        Bitmap bmp = (Bitmap)bitmapCache.get(name);
        if (bmp == null) {
            int drawableId = drawableIdByName(name);
            Resources resources = App.getAppContext().getResources();
            Drawable drawable = resources.getDrawable(drawableId);
            size[0] = drawable.getIntrinsicWidth();
            size[1] = drawable.getIntrinsicHeight();
            if (!name.startsWith("n_")) {
                size[0] = state.controller.billboardJitter(size[0]);
                size[1] = state.controller.billboardJitter(size[1]);
            }
        }
        else {
            size[0] = bmp.getWidth();
            size[1] = bmp.getHeight();
        }
    }

    /**
     * canvas2 must already hold the frame's canvas, since the finished background is drawn onto
     * it.
     */
    @Override
    public final void drawBackground() {
        // rebuild the background bitmap unless it is up to date and of the screen's size
        if (!state.backgroundValid || background == null || background.getWidth() != state.controller.screenWidth || background.getHeight() != state.controller.screenHeight) {
            // The flag is set before drawing, so the rebuild runs once until something clears the
            // flag again.
            state.backgroundValid = true;

            System.out.println("RYPainterImpl.drawBg() AAAAAAAAAA !!!!!!!!!!!!!");
            if (background != null) background.recycle();
            // If backgroundDrawable is null, background stays null and the gray fill below is
            // used.
            background = null;

            if (backgroundDrawable != null) {
                int width = state.controller.screenWidth;
                int height = state.controller.screenHeight;
                background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(background);
                backgroundDrawable.setBounds(0, 0, width, height);
                backgroundDrawable.draw(c);

                // let the screen draw its static parts onto the background
                Canvas c2 = canvas2;
                canvas2 = c;
                state.controller.drawTrackLayer(false);
                state.controller.drawTrackOverlays(false);
                canvas2 = c2;
            }
        }

        if (background != null) {
            // On the build screen (screen 1) the background is squeezed into the width minus
            // sidePanelWidth. For example, 800 with a panel of 120 draws 680 wide.
            if (state.controller.currentScreen == 1) {
                int width = state.controller.screenWidth;
                int height = state.controller.screenHeight;
                Rect src = new Rect(0, 0, width, height);
                Rect dst = new Rect(0, 0, width - state.controller.sidePanelWidth, height);
                canvas2.drawBitmap(background, src, dst, null);
            }
            else canvas2.drawBitmap(background, 0, 0, null);
        }
        else canvas2.drawRGB(128, 128, 128);
    }


    /**
     * Acts only outside a demo. Result 0 is a loss and 1 is a win. Both reset the slot's
     * quick-save score and ignore failures when deleting the quick save.
     */
    @Override
    public final void onLevelEnd(int result) {
        if (result == 0) {
            GameManager manager = App.instance.engine;
            if (!manager.game.replay) {
                int epIdx = Integer.parseInt((String)manager.game.settings.get("Ep"));
                // The slot is chosen by difficulty and episode. A loss only clears its quick save
                // and then shows the game-over dialog.
                LevelSlot slot = manager.levels[manager.game.difficulty][epIdx];
                slot.quickSaveScore = 0;
                try { slot.quickSaveFile.delete(); } catch (Exception e) {}
                AppDialogs.showGameOverDialog();
            }
        }

        if (result == 1) {
            GameManager manager = App.instance.engine;
            if (!manager.game.replay) {
                int mapIdx = Integer.parseInt((String)manager.game.settings.get("MapIdx"));
                int epIdx = Integer.parseInt((String)manager.game.settings.get("Ep"));
                LevelSlot slot = manager.levels[manager.game.difficulty][epIdx];
                slot.quickSaveScore = 0;
                try { slot.quickSaveFile.delete(); } catch (Exception e) {}

                boolean dirty = false;
                int score = manager.game.score;
                // A positive pendingScore adds to the final score; zero or negative values are
                // ignored.
                if (manager.game.pendingScore > 0) score += manager.game.pendingScore;
                // The slot keeps each map's best score. Winning map 3 while levelCount is 2 raises
                // levelCount to 4. saveData runs only when either value changed.
                if (slot.values[mapIdx] < score) {
                    slot.values[mapIdx] = score;
                    dirty = true;
                }
                if (slot.levelCount < mapIdx + 1) {slot.levelCount = mapIdx + 1; dirty = true;}
                if (dirty) slot.saveData();

                AppDialogs.showWinDialog(score);
            }
        }
    }

    @Override
    public final void fillOval(int x0, int y0, int width, int height, long rgbaColor) {
        RectF rect = new RectF(x0, y0, x0 + width, y0 + height);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor((int)rgbaColor);
        canvas2.drawOval(rect, paint);
    }

    /**
     * An unknown name gives id 0, getDrawable then throws, and the catch turns that into false.
     */
    @Override
    public final boolean hasResource(String name) {
        boolean result = false;
        try {
            int id = drawableIdByName(name);
            Resources resources = App.getAppContext().getResources();
            result = resources.getDrawable(id) != null;
        }
        catch (Exception e) {}
        return result;
    }

    /**
     * Nothing happens while sound is off. The first request only creates the clip, and the clip
     * starts itself once its player is prepared.
     */
    @Override
    public final void playSound(String name) {
        if (App.instance.engine.soundEnabled) {
            String key = "snd_" + name;
            SoundClip clip = (SoundClip)sounds.get(key);
            if (clip == null) {
                int id = rawIdByName(key);
                if (id == 0) System.out.println("RYPainterImpl.sound() *** CAN'T FIND " + key);
                else {
                    clip = new SoundClip(App.getAppContext(), id);
                    sounds.put(key, clip);
                }
            }
            else if (clip.player == null) {}
            else {
                // still playing: restart once it completes
                if (clip.state != 2) clip.replayOnCompletion = true;
                else {
                    // State 2 means playback has finished, so the clip is rewound and started now.
                    // Requests during preparation or playback collapse into a single replay.
                    clip.state = 1;
                    clip.replayOnCompletion = false;
                    clip.player.seekTo(0);
                    clip.player.start();
                }
            }
        }
    }

    /**
     * Shows the hint balloon whose text id is the R.string field "ballon_" plus name. Failures are
     * only logged.
     */
    @Override
    public final void showHint(String name) {
        try {
            Field rawIdField = R.string.class.getDeclaredField("ballon_" + name);
            int rawId = rawIdField.getInt(null);
            AppDialogs.showHintBalloon(rawId);
        }
        catch (Exception e) {
            System.out.println("RYPainterImpl.showBallon() " + e);
            e.printStackTrace();
        }
    }

    /**
     * Parses the raw xsetup_txt on the first call only; later calls, even after a read error, only
     * look up the map. An unknown name gives null.
     */
    @Override
    public final int[] getSetupData(String name) {
        if (setupData == null) {
            setupData = new TreeMap();

            try {
                int id = rawIdByName("xsetup_txt");
                Resources resources = App.getAppContext().getResources();
                InputStream stream = resources.openRawResource(id);
                byte[] bytes = new byte[stream.available()];
                stream.read(bytes);
                stream.close();
                String text = new String(bytes);
                // Splits on CR and LF, so both line-ending styles work, and blank or
                // whitespace-only lines are skipped.
                StringTokenizer tokenizer = new StringTokenizer(text, "\r\n", false);

                java.util.Vector vec = new Vector();
                while (tokenizer.hasMoreTokens()) {
                    String token = tokenizer.nextToken().trim();
                    if (token.length() == 0) continue;

                    // only lines starting with a letter hold entries
                    char ch = token.charAt(0);
                    if ((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z')) continue;
                    vec.clear();
                    StringTokenizer tokenizer2 = new StringTokenizer(token, " \t", false);
                    // The first word is the entry name and the rest are its integers. Words that
                    // do not parse are skipped, so "speed 3 x 7" stores [3, 7].
                    String tokenName = tokenizer2.nextToken();
                    while (tokenizer2.hasMoreTokens()) {
                        String tok = tokenizer2.nextToken();
                        try { vec.add(Integer.valueOf(Integer.parseInt(tok))); } catch (Exception x) {};
                    }

                    int[] array = new int[vec.size()];
                    for (int i = 0; i < vec.size(); i++) array[i] = ((Integer)vec.get(i)).intValue();
                    // A repeated name replaces the earlier entry.
                    setupData.put(tokenName, array);
                    System.out.println("RYPainterImpl.getSetupData() [" + tokenName + "] " + array);
                }

            }
            catch (Exception e) {
                System.out.println("RYPainterImpl.getSetupData() *** ERROR");
                e.printStackTrace();
            }
        }

        return (int[])setupData.get(name);
    }
}
