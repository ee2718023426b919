/*
 * Draws the rail game board for one frame onto a PlatformApi surface and forwards pointer input to
 * whichever of the screen components is active. drawFrame lays out the board from the screen size
 * and grid size, resets the per-track override colours and rebuilds the crash highlight set. It
 * then calls paintWorld to paint from back to front, and finishes with the bottom status bar.
 * Every track, crash and car position becomes pixels as offset plus normalized coordinate times
 * scale, so offsetX/offsetY and scaleX/scaleY must be set before any painting. game.startTime is
 * refreshed on each frame and pointer event, and all blinking is derived from it as (startTime /
 * period) & 1.
 */
package game.rail;

import java.util.Arrays;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Holds mutable layout state recomputed by every drawFrame. Only palette is static, so it is
 * shared across instances.
 */
public final class BoardRenderer {
    // Shared colour table indexed by station and train colour ids, filled on first construction.
    public static long[] palette;
    /**
     * Base outline width for signal markers. It is widened by 2 when the screen is wider than 640
     * pixels.
     */
    private static int markerSize = 7;
    /**
     * Width of the digit "9" in font 0, re-measured every frame. The bottom bar uses it for
     * spacing between fields and for reserving width.
     */
    private int digitWidth;
    /**
     * Set by onPointerDown and cleared by onPointerUp. Drags and releases reach the current screen
     * only while this is true.
     */
    private boolean dragging;
    /**
     * Reusable Heading objects, one per drawn car segment each frame. The pool grows but never
     * shrinks, and slots are reordered by the sort in paintWorld.
     */
    private Heading[] segmentPool;
    /**
     * Number of pool entries filled this frame. Only [0, segmentCount) is sorted and drawn.
     */
    private int segmentCount;
    /**
     * Screen size in pixels. This class only reads these values, and many widths switch to a
     * larger variant when screenWidth exceeds 640.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Pixel origin added to scaled normalized coordinates. drawFrame sets offsetX to half a tile
     * width and offsetY to one tile height.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Pixel extent of the board area. Both stay 0 until the first drawFrame layout, and drawFrame
     * tests scaleX == 0 to detect that first frame.
     */
    public int scaleX;
    public int scaleY;
    /**
     * Tile size in pixels, derived from the board area divided by grid columns and rows.
     */
    public int tileWidth;
    public int tileHeight;
    /**
     * Height of the status bar, one sixteenth of screenHeight.
     */
    public int bottomBarHeight;
    /**
     * Width removed from the board on the build screen, 44 base units scaled by uiScale.
     */
    public int sidePanelWidth;
    /**
     * Pointer coordinates captured by onPointerDown.
     */
    public int touchX;
    public int touchY;
    /**
     * Wall-clock milliseconds of the last pointer press.
     */
    public long lastTouchTime;
    /**
     * Reset to false on each pointer press.
     */
    public boolean touchHandled;
    /**
     * One entry per consecutive "tr_N_01" resource found, starting from N = 1. Index N - 1 is true
     * when "tr_N_11" also exists.
     */
    public boolean[] trackFlags;
    /**
     * Multiplier for base lengths: screenWidth / 480 above 480 pixels wide, otherwise 1.0.
     * billboardJitter applies it.
     */
    public double uiScale;
    /**
     * When nonzero, the score blinks yellow and green. drawFrame resets it to 0 once
     * game.startTime has passed it, so it acts as an expiry time in milliseconds.
     */
    public long alertTime;
    /**
     * Last tile size seen by drawFrame. It is updated whenever the size changes.
     */
    private int cachedTileWidth;
    private int cachedTileHeight;
    /**
     * Pixel width of the centred status bar: measured title text plus padding plus four digit
     * widths.
     */
    private int titleWidth;
    /**
     * Tracks involved in current crashes, rebuilt every frame. A TreeSet with natural ordering
     * requires its TrainTrack entries to be mutually comparable.
     */
    private TreeSet highlighted = new TreeSet();
    /**
     * Game state read by all drawing code. view supplies the graphics surface.
     */
    public Model game;
    public PlatformApi graphics;
    /**
     * Screen components indexed by currentScreen: 0 is the map, 1 is rail building and 2 is the
     * pointer controller. Methods here cast these slots to those types by index.
     */
    public Component[] screens;
    /**
     * Starts true. On the map screen it controls crash highlighting and, through isHalted, the
     * hazard border.
     */
    public boolean paused;
    public int currentScreen;

    /**
     * graphics must be taken from game.view first, because both the palette fill and the resource
     * probing in loadTrackFlags call it.
     */
    public BoardRenderer(Model game) {
        this.game = game;
        this.graphics = this.game.view;
        // The table is filled only while null. Later instances reuse the colours built by the
        // first one.
        if(palette == null) {
            // Thirteen entries. station.color and train.modelIndex index into this table, so those
            // values must stay within 0 to 12.
            palette = new long[13];
            palette[0] = this.graphics.rgbColor(255, 0, 0);
            palette[1] = this.graphics.rgbColor(0, 0, 255);
            palette[2] = this.graphics.rgbColor(0, 255, 0);
            palette[3] = this.graphics.rgbColor(255, 255, 0);
            palette[4] = this.graphics.rgbColor(255, 0, 255);
            palette[5] = this.graphics.rgbColor(128, 255, 255);
            palette[6] = this.graphics.rgbColor(255, 255, 255);
            palette[7] = this.graphics.rgbColor(80, 80, 80);
            palette[6] = this.graphics.rgbColor(255, 255, 255);
            palette[7] = this.graphics.rgbColor(80, 80, 80);
            palette[8] = this.graphics.rgbColor(255, 255, 255);
            palette[9] = this.graphics.rgbColor(200, 200, 200);
            palette[10] = this.graphics.rgbColor(255, 255, 255);
            palette[11] = this.graphics.rgbColor(200, 200, 200);
            palette[12] = this.graphics.rgbColor(192, 192, 192);
        }

        // Runs before the screens are created so that trackFlags is ready when they are built.
        this.loadTrackFlags();
        // Ten slots, of which only indices 0 to 2 are filled here. Each screen receives this
        // renderer.
        this.screens = new Component[10];
        this.screens[0] = new MapScene(this);
        this.screens[1] = new RailBuildScreen(this);
        this.screens[2] = new PointerController(this);
        // The game opens paused on the map screen.
        this.paused = true;
        this.currentScreen = 0;
    }

    /**
     * Builds the depot sprite name as "depo_", then an optional "v_" or "a_" variant, then "d" or
     * "l", then "1" for the front part or "2" for the back part. The side and track shape choose
     * the variant, animation frame, mirroring and horizontal nudge. For example, a column-0
     * station on shape 5, drawn in front while selected on the map, gives "depo_v_l1" with frame
     * 5, x moved by 10 scaled units and no mirroring. A shape other than 4 or 5 keeps plain
     * "depo_", frame 0.
     */
    private void drawDepotLabel(int i, boolean front) {
        Station station = this.game.stations[i];
        Point point = station.getPosition();
        boolean startSide = false;
        boolean mirrored = false;
        int frame = 0;
        // Column 0 marks the start side, and the other side gets mirrored sprites.
        if(station.cell.col == 0) {
            startSide = true;
        }

        int x = point.pointX;
        int y = point.pointY;
        long color = BoardRenderer.palette[station.color];
        // Every depot is moved vertically by 6 base units scaled by uiScale.
        y += this.billboardJitter(6);
        String s = "depo_";
        if(startSide && station.track.shape == 5) {
            s = s + "v_";
            frame = 5;
            x += this.billboardJitter(10);
        }

        if(startSide && station.track.shape == 4) {
            s = s + "a_";
            frame = 4;
            x -= this.billboardJitter(2);
        }

        if(!startSide && station.track.shape == 4) {
            s = s + "v_";
            frame = 7;
            x -= this.billboardJitter(10);
            mirrored = true;
        }

        if(!startSide && station.track.shape == 5) {
            s = s + "a_";
            frame = 8;
            mirrored = true;
            x += this.billboardJitter(2);
        }

        // The "l" form is used only when the map screen is showing and this station is the map's
        // selected one; otherwise the "d" form is used.
        if(front) {
            s = currentScreen != 0 || ((MapScene)this.screens[0]).selected != station ? s + "d1" : s + "l1";
        } else {
            s = currentScreen != 0 || ((MapScene)this.screens[0]).selected != station ? s + "d2" : s + "l2";
        }

        // Tinted with the station's palette colour and drawn with a shadow. paintWorld calls this
        // once per station in the back pass and once in the front pass.
        this.graphics.drawLabelShadowed(s, x, y, frame, color, mirrored);
    }

    /**
     * Draws one active track as a straight line (shapes 4 and 5) or a 90-degree arc inside its
     * computed bounds (shapes 0 to 3); inactive tracks are skipped. With highlightPass false,
     * every active track is drawn in the given colour. With it true, only emphasized tracks are
     * drawn, unless the build screen is auto-building, in which case all of them are.
     */
    private void drawTrackSegment(TrainTrack track, int width, long color, boolean highlightPass) {
        if(track.active) {
            RailBuildScreen buildScreen = null;
            // buildScreen is non-null only on screen 1. Both later uses check that first: the
            // builtTracks test checks currentScreen == 1 before it, and the autoBuilding test
            // checks for null.
            if(this.currentScreen == 1) {
                buildScreen = (RailBuildScreen)this.screens[1];
            }

            boolean emphasized = false;
            if(highlightPass) {
                // A crash-involved track blinks on a 444 ms half-period. It is skipped entirely in
                // odd phases and drawn red otherwise.
                if(this.paused && this.currentScreen == 0 && this.highlighted.contains(track)) {
                    if((this.game.startTime / 444L & 1L) != 0L) {
                        return;
                    }

                    color = this.graphics.rgbColor(255, 0, 0);
                    emphasized = true;
                } else if(track.stampA != -1L) {
                    color = track.stampA;
                    emphasized = true;
                } else {
                    emphasized = false;
                }

                // The pointer screen's target is drawn magenta and 2 pixels wider, whatever the
                // earlier choices were.
                if(this.currentScreen == 2 && ((PointerController)this.screens[2]).target == track) {
                    color = this.graphics.rgbColor(255, 0, 255);
                    emphasized = true;
                    width += 2;
                }

                // On the build screen, tracks already built count as emphasized but keep their
                // colour.
                if(!emphasized && this.currentScreen == 1 && buildScreen.builtTracks.contains(track)) {
                    emphasized = true;
                }
            }

            if(!highlightPass || buildScreen != null && buildScreen.autoBuilding || emphasized) {
                // Normalized coordinate times scale, truncated, plus offset. For example, startX
                // 0.25 with scaleX 400 and offsetX 20 gives 120.
                int x1 = this.offsetX + (int)((double)track.startX * (double)this.scaleX);
                int y1 = this.offsetY + (int)((double)track.startY * (double)this.scaleY);
                int x2 = this.offsetX + (int)((double)track.endX * (double)this.scaleX);
                int y2 = this.offsetY + (int)((double)track.endY * (double)this.scaleY);
                Rect2 bounds = new Rect2();
                // The arc shapes need the bounds, which are computed here for straight tracks too.
                track.computeBounds(bounds);
                if(track.shape == 4 || track.shape == 5) {
                    this.graphics.drawLine(color, width, x1, y1, x2, y2);
                } else if(track.shape == 0) {
                    // Each arc shape has its own start angle and sweep: shape 0 starts at 45 with
                    // +90, 2 at -45 with -90, 1 at 45 with -90, and 3 at 135 with +90.
                    this.graphics.drawArc(color, width, bounds.left, bounds.top, bounds.right, bounds.bottom, 45D, 90D);
                } else if(track.shape == 2) {
                    this.graphics.drawArc(color, width, bounds.left, bounds.top, bounds.right, bounds.bottom, -45D, -90D);
                } else if(track.shape == 1) {
                    this.graphics.drawArc(color, width, bounds.left, bounds.top, bounds.right, bounds.bottom, 45D, -90D);
                } else if(track.shape == 3) {
                    this.graphics.drawArc(color, width, bounds.left, bounds.top, bounds.right, bounds.bottom, 135D, 90D);
                }
            }
        }
    }

    /**
     * Draws the small building sprites around a station, split into a back and a front pass by the
     * sign of each building's vertical offset. A station still under construction shows only part
     * of its buildings.
     */
    private void drawBuildingLabels(int i, boolean front) {
        // Stations at or beyond values[13], or opening at period 9999, draw no buildings at all.
        if(i < this.game.config.values[13] && this.game.config.getOpeningPeriod(i) != 9999) {
            Station station = this.game.stations[i];
            long color = BoardRenderer.palette[station.color];
            // Fully open stations draw every building row.
            int rows = this.game.clock.buildingRows;
            if(i >= this.game.openStations) {
                // span is the tick gap between the previous station's start (values[5] *
                // getOpeningPeriod(i - 1)) and this one's. A zero gap returns early, which also
                // keeps the division below from dividing by zero.
                long span = (long)this.game.config.values[5] * (long)this.game.config.getOpeningPeriod(i) - (long)this.game.config.values[5] * (long)this.game.config.getOpeningPeriod(i - 1);
                if(span == 0L) {
                    return;
                }

                // Buildings of a station still under construction appear in proportion to elapsed time.
                rows = (int)((this.game.tick - (long)this.game.config.values[5] * (long)this.game.config.getOpeningPeriod(i - 1)) * (long)this.game.clock.buildingRows / span) + 1;
                // Worked example: values[5] 100 with opening periods 3 and 5 gives starts 300 and
                // 500 and a span of 200. At tick 400 with buildingRows 6, (100*6/200)+1 = 4 rows.
                // Once the tick reaches 500 the formula gives 7, and this clamp brings it back to
                // 6.
                if(rows > this.game.clock.buildingRows) {
                    rows = this.game.clock.buildingRows;
                }
            }

            Point p = station.getPosition();
            boolean startSide = false;
            if(station.cell.col == 0) {
                startSide = true;
            }

            int x = p.pointX;
            int y = p.pointY;
            // Horizontal offsets are negated on the non-start side, mirroring the layout.
            int side = 1;
            if(!startSide) {
                side = -1;
            }

            // Building b uses sprite "building_" + order[b]. Its x and y offsets are read from
            // entries 2b and 2b+1 of the chosen table.
            for(int b = 0; b < rows; ++b) {
                String s = "building_" + station.order[b];
                int[] offsets = null;
                // A start-side shape-4 station and an other-side shape-5 station share the offsetX
                // table. All other cases use offsetY.
                if(station.track.shape == 4 && startSide || station.track.shape == 5 && !startSide) {
                    offsets = Station.offsetX;
                } else {
                    offsets = Station.offsetY;
                }

                // A positive y offset goes to the front pass and zero or negative to the back
                // pass, so across both calls each building is drawn exactly once.
                if(front && offsets[(b << 1) + 1] > 0 || !front && offsets[(b << 1) + 1] <= 0) {
                    // The offsets are base units, so both are scaled through billboardJitter
                    // before being added to the station position.
                    this.graphics.drawLabelColored(s, p.pointX + this.billboardJitter(offsets[b << 1] * side), y + this.billboardJitter(offsets[(b << 1) + 1]), 0, color);
                }
            }

        }
    }

    /**
     * Makes sure segmentPool can hold index i, with a floor of 100 slots. A fresh pool gets max(i,
     * 100) slots. An existing pool is kept while i is below its length, and otherwise grows to i +
     * 100. For example, a length of 100 with a request of 100 grows to 200. Existing Heading
     * objects are copied across and only new slots get fresh ones, so every slot is non-null.
     */
    private void ensureSegmentPool(int i) {
        if(i < 100) {
            i = 100;
        }

        int j = 0;
        if(this.segmentPool == null) {
            this.segmentPool = new Heading[i];
        } else {
            j = this.segmentPool.length;
            if(i < j) {
                return;
            }

            Heading oldPool[] = this.segmentPool;
            this.segmentPool = new Heading[i + 100];
            System.arraycopy(oldPool, 0, this.segmentPool, 0, oldPool.length);
        }

        for(int k = j; k < this.segmentPool.length; ++k) {
            this.segmentPool[k] = new Heading();
        }

    }

    /**
     * Probes "tr_1_01", "tr_2_01" and so on until the first missing resource; the count found sets
     * the array length. For example, if tr_1_01 and tr_2_01 exist and tr_3_01 does not, the length
     * is 2. Each entry records whether "tr_N_11" exists. The null guard makes the probing run only
     * once per instance.
     */
    private void loadTrackFlags() {
        if(this.trackFlags == null) {
            Vector vector = new Vector();

            int j;
            for(j = 0; this.graphics.hasResource("tr_" + String.valueOf(j + 1) + "_01"); ++j) {
                boolean flag = this.graphics.hasResource("tr_" + String.valueOf(j + 1) + "_11");
                vector.add(Boolean.valueOf(flag));
            }

            this.trackFlags = new boolean[vector.size()];
            j = 0;

            while(j < this.trackFlags.length) {
                this.trackFlags[j] = ((Boolean)vector.get(j)).booleanValue();
                ++j;
            }
        }

    }

    /**
     * Paint order sets the depth: background, track layer, the track overlays from
     * drawTrackOverlays, then back-facing station parts, junction stubs, signals, crash marks and
     * trains. After that come front-facing station parts, the border overlay, and finally the
     * current screen.
     */
    private void paintWorld() {
        // A backgroundColor of -1 selects the platform background. Any other value is filled over
        // the whole screen with alpha forced to 0xff by OR-ing 0xff000000.
        if(this.game.clock.backgroundColor != -1) {
            long background = 0xff000000L | this.game.clock.backgroundColor;
            this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight, background);
        } else {
            this.graphics.drawBackground();
        }

        // A screen that is a Layer advances one step per frame before anything is painted.
        if(this.screens[this.currentScreen] instanceof Layer) {
            ((Layer) this.screens[this.currentScreen]).step();
        }

        // With true, drawTrackLayer skips its translucent passes, and drawTrackSegment draws only
        // emphasized tracks unless auto-building is on.
        drawTrackLayer(true);
        drawTrackOverlays(true);

        // In the back pass, open stations draw buildings and then the depot. The next station,
        // index openStations, draws only its growing buildings.
        for(int i = 0; i < this.game.openStations; ++i) {
            this.drawBuildingLabels(i, false);
            this.drawDepotLabel(i, false);
        }

        // drawBuildingLabels returns early when this index is at or beyond values[13].
        this.drawBuildingLabels(this.game.openStations, false);

        int j;
        TrainTrack track;
        // Junction stubs: an active track that is the occupant of an end junction with two free
        // tracks gets a short segment drawn from that end.
        for(j = 0; j < this.game.tracks.size(); ++j) {
            track = (TrainTrack)this.game.tracks.elementAt(j);
            if(track.active) {
                boolean markStart = false;
                boolean markEnd = false;
                if(track.dir1.occupant == track && track.dir1.hasTwoFreeTracks()) {
                    markStart = true;
                }

                if(track.dir2.occupant == track && track.dir2.hasTwoFreeTracks()) {
                    markEnd = true;
                }

                if(markStart || markEnd) {
                    int startWidth = 3;
                    int endWidth = 3;
                    if(this.screenWidth > 640) {
                        startWidth = 5;
                        endWidth = 5;
                    }

                    long color = this.graphics.railColors.switchLine;
                    long dst_color = this.graphics.railColors.switchLine;
                    // On the map screen, a stub whose junction is the selected one turns white and
                    // 2 pixels wider during odd 222 ms phases.
                    if(this.currentScreen == 0 && (this.game.startTime / 222L & 1L) != 0L) {
                        if(markStart && track.dir1 == ((MapScene)this.screens[0]).selected) {
                            color = this.graphics.rgbColor(255, 255, 255);
                            startWidth += 2;
                        }

                        if(markEnd && track.dir2 == ((MapScene)this.screens[0]).selected) {
                            dst_color = this.graphics.rgbColor(255, 255, 255);
                            endWidth += 2;
                        }
                    }

                    int x1 = this.offsetX + (int)((double)track.startX * (double)this.scaleX);
                    int y1 = this.offsetY + (int)((double)track.startY * (double)this.scaleY);
                    int x2 = this.offsetX + (int)((double)track.endX * (double)this.scaleX);
                    int y2 = this.offsetY + (int)((double)track.endY * (double)this.scaleY);
                    if(track.shape == 4 || track.shape == 5) {
                        // A straight stub covers 9/20 of the track, or 12/20 when the free
                        // neighbour curves a certain way. For example, x1 100 and x2 200 give dx
                        // 45 or 60. dx and dy are shared by both ends, so a lengthening made for
                        // the start stub also applies to the end stub.
                        int dx = (x2 - x1) * 9 / 20;
                        int dy = (y2 - y1) * 9 / 20;
                        if(markStart) {
                            TrainTrack neighbour = track.findFreeNeighbour(track.dir1);
                            if(track.shape == 4 && neighbour.shape == 0 || track.shape == 5 && neighbour.shape == 2) {
                                dx = (x2 - x1) * 12 / 20;
                                dy = (y2 - y1) * 12 / 20;
                            }

                            this.graphics.drawLine(color, startWidth, x1, y1, x1 + dx, y1 + dy);
                        }

                        if(markEnd) {
                            TrainTrack neighbour = track.findFreeNeighbour(track.dir2);
                            if(track.shape == 4 && neighbour.shape == 2 || track.shape == 5 && neighbour.shape == 0) {
                                dx = (x2 - x1) * 12 / 20;
                                dy = (y2 - y1) * 12 / 20;
                            }

                            this.graphics.drawLine(dst_color, endWidth, x2, y2, x2 - dx, y2 - dy);
                        }
                    } else {
                        // A curved stub is a 30- or 32-degree piece of the track's arc, taken at
                        // the start or end angle. For shapes 0 and 2 the top edge is moved by one
                        // pixel.
                        Rect2 rectangle = new Rect2();
                        track.computeBounds(rectangle);
                        if(track.shape == 0) {
                            if(markStart) {
                                this.graphics.drawArc(color, startWidth, rectangle.left, rectangle.top + 1, rectangle.right, rectangle.bottom, 135D, -30D);
                            }

                            if(markEnd) {
                                this.graphics.drawArc(dst_color, endWidth, rectangle.left, rectangle.top + 1, rectangle.right, rectangle.bottom, 45D, 30D);
                            }
                        } else if(track.shape == 2) {
                            if(markStart) {
                                this.graphics.drawArc(color, startWidth, rectangle.left, rectangle.top - 1, rectangle.right, rectangle.bottom, -135D, 30D);
                            }

                            if(markEnd) {
                                this.graphics.drawArc(dst_color, endWidth, rectangle.left, rectangle.top - 1, rectangle.right, rectangle.bottom, -45D, -30D);
                            }
                        } else if(track.shape == 1) {
                            if(markStart) {
                                this.graphics.drawArc(color, startWidth, rectangle.left, rectangle.top, rectangle.right, rectangle.bottom, 45D, -32D);
                            }

                            if(markEnd) {
                                this.graphics.drawArc(dst_color, endWidth, rectangle.left, rectangle.top, rectangle.right, rectangle.bottom, -45D, 32D);
                            }
                        } else if(track.shape == 3) {
                            if(markStart) {
                                this.graphics.drawArc(color, startWidth, rectangle.left, rectangle.top, rectangle.right, rectangle.bottom, 135D, 32D);
                            }

                            if(markEnd) {
                                this.graphics.drawArc(dst_color, endWidth, rectangle.left, rectangle.top, rectangle.right, rectangle.bottom, -135D, -32D);
                            }
                        }
                    }
                }
            }
        }

        // Signals: canExtendDir1 puts a marker near the track start and canExtendDir2 one near the
        // end. Each marker has a signalLine outline; when the matching canGoLeft or canGoRight is
        // true, a dark green arrow is drawn over it. A coloured "sf_" label is placed beside it.
        for(j = 0; j < this.game.tracks.size(); ++j) {
            track = (TrainTrack)this.game.tracks.elementAt(j);
            if(track.active) {
                boolean leftSignal = track.canExtendDir2();
                boolean rightSignal = track.canExtendDir1();
                if(leftSignal || rightSignal) {
                    // One blink phase, 234 ms long, is shared by all signals of this frame.
                    boolean blink = (this.game.startTime / 234L & 1L) != 0L;
                    int outlineWidth = markerSize;
                    int arrowWidth = 2;
                    int lineWidth = 3;
                    if(this.screenWidth > 640) {
                        outlineWidth += 2;
                        arrowWidth = 4;
                        lineWidth = 5;
                    }

                    long src_color = this.graphics.railColors.signalLine;
                    long signalColor = this.graphics.rgbColor(0, 102, 0);
                    if(0L != 0L) {
                        signalColor = 0L;
                    }

                    boolean extendDir1 = track.canGoLeft();
                    boolean extendDir2 = track.canGoRight();
                    long autoColor = -1L;
                    // Slot 0 is always a MapScene, so this cast holds on every screen.
                    MapScene mapScene = (MapScene)this.screens[0];
                    // An end whose signal lets trains pass gets a green label. A stopping end keeps
                    // -1 unless its track is selected.
                    if(!extendDir1) {
                        autoColor = this.graphics.rgbColor(0, 192, 0);
                    }

                    long manualColor = -1L;
                    if(!extendDir2) {
                        manualColor = this.graphics.rgbColor(0, 192, 0);
                    }

                    // For the selected track on the map screen, only the chosen end
                    // (selectedSecondEnd) blinks every 234 ms. It blinks red when stopping and
                    // green when not.
                    if(this.currentScreen == 0 && mapScene.selected == track) {
                        if(mapScene.selectedSecondEnd) {
                            if(extendDir2) {
                                if(blink) {
                                    manualColor = this.graphics.rgbColor(255, 0, 0);
                                } else {
                                    manualColor = this.graphics.rgbColor(192, 0, 0);
                                }
                            } else if(blink) {
                                manualColor = this.graphics.rgbColor(0, 255, 0);
                            } else {
                                manualColor = this.graphics.rgbColor(0, 128, 0);
                            }
                        } else if(extendDir1) {
                            if(blink) {
                                autoColor = this.graphics.rgbColor(255, 0, 0);
                            } else {
                                autoColor = this.graphics.rgbColor(192, 0, 0);
                            }
                        } else if(blink) {
                            autoColor = this.graphics.rgbColor(0, 255, 0);
                        } else {
                            autoColor = this.graphics.rgbColor(0, 128, 0);
                        }
                    }

                    // p anchors the label, while p2 and p3 are the two ends of the marker line or
                    // arrow.
                    Point p = new Point();
                    Point p2 = new Point();
                    Point p3 = new Point();
                    // The label is raised by 5 base units scaled by uiScale.
                    int labelLift = 5;
                    labelLift = this.billboardJitter(labelLift);
                    if(track.shape == 4 || track.shape == 5) {
                        if(rightSignal) {
                            // Positions are measured along the track from its start. For a length
                            // of 200, the label, line start and line end sit at 20, 10 and 50. The
                            // end marker mirrors these at 180, 190 and 150.
                            track.getRoundedPosition(track.getLength() / 10, p);
                            track.getRoundedPosition(track.getLength() / 20, p2);
                            track.getRoundedPosition(track.getLength() / 4, p3);
                            this.graphics.drawLine(src_color, outlineWidth, p2.pointX, p2.pointY, p3.pointX, p3.pointY);
                            if(extendDir1) {
                                this.graphics.drawLine(signalColor, lineWidth, p2.pointX, p2.pointY, p3.pointX, p3.pointY);
                                // The arrowhead is two short lines from p3 back toward p2,
                                // reaching half and a third of their horizontal distance.
                                this.graphics.drawLine(signalColor, lineWidth, p3.pointX, p3.pointY, p3.pointX - (p3.pointX - p2.pointX) / 2, p3.pointY);
                                this.graphics.drawLine(signalColor, lineWidth, p3.pointX, p3.pointY, p3.pointX - (p3.pointX - p2.pointX) / 3, p2.pointY);
                            }

                            // The label name depends on the straight shape and the end: start-end
                            // labels use sf_brt or sf_frb, and end labels use sf_flb or sf_blt.
                            String tagName = "sf_brt";
                            if(track.shape == 5) {
                                tagName = "sf_frb";
                            }

                            this.graphics.drawLabelColored(tagName, p.pointX, p.pointY - labelLift, 6, autoColor);
                        }

                        if(leftSignal) {
                            track.getRoundedPosition(track.getLength() - track.getLength() / 10, p);
                            track.getRoundedPosition(track.getLength() - track.getLength() / 20, p2);
                            track.getRoundedPosition(track.getLength() - track.getLength() / 4, p3);
                            this.graphics.drawLine(src_color, outlineWidth, p2.pointX, p2.pointY, p3.pointX, p3.pointY);
                            if(extendDir2) {
                                this.graphics.drawLine(signalColor, lineWidth, p2.pointX, p2.pointY, p3.pointX, p3.pointY);
                                this.graphics.drawLine(signalColor, lineWidth, p3.pointX, p3.pointY, p3.pointX - (p3.pointX - p2.pointX) / 2, p3.pointY);
                                this.graphics.drawLine(signalColor, lineWidth, p3.pointX, p3.pointY, p3.pointX - (p3.pointX - p2.pointX) / 3, p2.pointY);
                            }

                            String tagName = "sf_flb";
                            if(track.shape == 5) {
                                tagName = "sf_blt";
                            }

                            this.graphics.drawLabelColored(tagName, p.pointX, p.pointY - labelLift, 6, manualColor);
                        }
                    } else {
                        // On arcs, the outline is an 11-degree (shapes 0 and 2) or 15-degree
                        // (shapes 1 and 3) slice near each end. Arrows run between points at
                        // length/6 and length/9, or length/4 and length/8.
                        Rect2 bounds = new Rect2();
                        track.computeBounds(bounds);
                        int arrowSpread = 4;
                        // Half-spread of the arrowhead, 4 base units scaled.
                        arrowSpread = this.billboardJitter(arrowSpread);
                        this.billboardJitter(4);
                        if(track.shape == 0) {
                            if(rightSignal) {
                                this.graphics.drawArc(src_color, outlineWidth, bounds.left, bounds.top, bounds.right, bounds.bottom, 130D, -11D);
                                if(extendDir1) {
                                    this.graphics.drawArc(signalColor, lineWidth, bounds.left, bounds.top, bounds.right, bounds.bottom, 130D, -11D);
                                    track.getRoundedPosition(track.getLength() / 6, p2);
                                    track.getRoundedPosition(track.getLength() / 9, p3);
                                    this.graphics.drawLine(signalColor, arrowWidth, p2.pointX, p2.pointY, p3.pointX - 1, p3.pointY - arrowSpread);
                                    this.graphics.drawLine(signalColor, arrowWidth, p2.pointX, p2.pointY, p3.pointX + 1, p3.pointY + arrowSpread);
                                }
                            }

                            if(leftSignal) {
                                this.graphics.drawArc(src_color, outlineWidth, bounds.left, bounds.top, bounds.right, bounds.bottom, 50D, 11D);
                                if(extendDir2) {
                                    this.graphics.drawArc(signalColor, lineWidth, bounds.left, bounds.top, bounds.right, bounds.bottom, 50D, 11D);
                                    track.getRoundedPosition(track.getLength() - track.getLength() / 6, p2);
                                    track.getRoundedPosition(track.getLength() - track.getLength() / 9, p3);
                                    this.graphics.drawLine(signalColor, arrowWidth, p2.pointX, p2.pointY, p3.pointX + 1, p3.pointY - arrowSpread);
                                    this.graphics.drawLine(signalColor, arrowWidth, p2.pointX, p2.pointY, p3.pointX - 1, p3.pointY + arrowSpread);
                                }
                            }
                        }

                        if(track.shape == 2) {
                            if(rightSignal) {
                                this.graphics.drawArc(src_color, outlineWidth, bounds.left, bounds.top, bounds.right, bounds.bottom, -130D, 11D);
                                if(extendDir1) {
                                    this.graphics.drawArc(signalColor, lineWidth, bounds.left, bounds.top, bounds.right, bounds.bottom, -130D, 11D);
                                    track.getRoundedPosition(track.getLength() / 6, p2);
                                    track.getRoundedPosition(track.getLength() / 9, p3);
                                    this.graphics.drawLine(signalColor, arrowWidth, p2.pointX, p2.pointY, p3.pointX + 1, p3.pointY - arrowSpread);
                                    this.graphics.drawLine(signalColor, arrowWidth, p2.pointX, p2.pointY, p3.pointX - 1, p3.pointY + arrowSpread);
                                }
                            }

                            if(leftSignal) {
                                this.graphics.drawArc(src_color, outlineWidth, bounds.left, bounds.top, bounds.right, bounds.bottom, -50D, -11D);
                                if(extendDir2) {
                                    this.graphics.drawArc(signalColor, lineWidth, bounds.left, bounds.top, bounds.right, bounds.bottom, -50D, -11D);
                                    track.getRoundedPosition(track.getLength() - track.getLength() / 6, p2);
                                    track.getRoundedPosition(track.getLength() - track.getLength() / 9, p3);
                                    this.graphics.drawLine(signalColor, arrowWidth, p2.pointX, p2.pointY, p3.pointX - 1, p3.pointY - arrowSpread);
                                    this.graphics.drawLine(signalColor, arrowWidth, p2.pointX, p2.pointY, p3.pointX + 1, p3.pointY + arrowSpread);
                                }
                            }
                        }

                        if(track.shape == 1) {
                            if(rightSignal) {
                                this.graphics.drawArc(src_color, outlineWidth, bounds.left, bounds.top, bounds.right, bounds.bottom, 39D, -15D);
                                if(extendDir1) {
                                    this.graphics.drawArc(signalColor, lineWidth, bounds.left, bounds.top, bounds.right, bounds.bottom, 39D, -15D);
                                    track.getRoundedPosition(track.getLength() / 4, p2);
                                    track.getRoundedPosition(track.getLength() / 8, p3);
                                    this.graphics.drawLine(signalColor, arrowWidth, p2.pointX, p2.pointY, p3.pointX, p2.pointY);
                                    this.graphics.drawLine(signalColor, arrowWidth, p2.pointX, p2.pointY, p2.pointX - 1, p3.pointY);
                                }
                            }

                            if(leftSignal) {
                                this.graphics.drawArc(src_color, outlineWidth, bounds.left, bounds.top, bounds.right, bounds.bottom, -39D, 15D);
                                if(extendDir2) {
                                    this.graphics.drawArc(signalColor, lineWidth, bounds.left, bounds.top, bounds.right, bounds.bottom, -39D, 15D);
                                    track.getRoundedPosition(track.getLength() - track.getLength() / 4, p2);
                                    track.getRoundedPosition(track.getLength() - track.getLength() / 8, p3);
                                    this.graphics.drawLine(signalColor, arrowWidth, p2.pointX, p2.pointY, p3.pointX, p2.pointY);
                                    this.graphics.drawLine(signalColor, arrowWidth, p2.pointX, p2.pointY, p2.pointX - 1, p3.pointY);
                                }
                            }
                        }

                        if(track.shape == 3) {
                            if(rightSignal) {
                                this.graphics.drawArc(src_color, outlineWidth, bounds.left, bounds.top, bounds.right, bounds.bottom, 141D, 15D);
                                if(extendDir1) {
                                    this.graphics.drawArc(signalColor, lineWidth, bounds.left, bounds.top, bounds.right, bounds.bottom, 141D, 15D);
                                    track.getRoundedPosition(track.getLength() / 4, p2);
                                    track.getRoundedPosition(track.getLength() / 8, p3);
                                    this.graphics.drawLine(signalColor, arrowWidth, p2.pointX, p2.pointY, p3.pointX, p2.pointY);
                                    this.graphics.drawLine(signalColor, arrowWidth, p2.pointX, p2.pointY, p2.pointX + 1, p3.pointY);
                                }
                            }

                            if(leftSignal) {
                                this.graphics.drawArc(src_color, outlineWidth, bounds.left, bounds.top, bounds.right, bounds.bottom, -141D, -15D);
                                if(extendDir2) {
                                    this.graphics.drawArc(signalColor, lineWidth, bounds.left, bounds.top, bounds.right, bounds.bottom, -141D, -15D);
                                    track.getRoundedPosition(track.getLength() - track.getLength() / 4, p2);
                                    track.getRoundedPosition(track.getLength() - track.getLength() / 8, p3);
                                    this.graphics.drawLine(signalColor, arrowWidth, p2.pointX, p2.pointY, p3.pointX, p2.pointY);
                                    this.graphics.drawLine(signalColor, arrowWidth, p2.pointX, p2.pointY, p2.pointX + 1, p3.pointY);
                                }
                            }
                        }

                        // Shapes 0 and 2 put the label at 1/30 of the length from each end, while
                        // shapes 1 and 3 use 1/20.
                        if(track.shape == 0 || track.shape == 2) {
                            if(rightSignal) {
                                track.getRoundedPosition(track.getLength() / 30, p);
                                String tagName = "sf_frt";
                                if(track.shape == 2) {
                                    tagName = "sf_frb";
                                }

                                this.graphics.drawLabelColored(tagName, p.pointX, p.pointY - labelLift, 6, autoColor);
                            }

                            if(leftSignal) {
                                track.getRoundedPosition(track.getLength() - track.getLength() / 30, p);
                                String tagName = "sf_flt";
                                if(track.shape == 2) {
                                    tagName = "sf_flb";
                                }

                                this.graphics.drawLabelColored(tagName, p.pointX, p.pointY - labelLift, 6, manualColor);
                            }
                        }

                        if(track.shape == 1 || track.shape == 3) {
                            if(rightSignal) {
                                track.getRoundedPosition(track.getLength() / 20, p);
                                String tagName = "sf_frb";
                                if(track.shape == 3) {
                                    tagName = "sf_flb";
                                }

                                this.graphics.drawLabelColored(tagName, p.pointX, p.pointY - labelLift, 6, autoColor);
                            }

                            if(leftSignal) {
                                track.getRoundedPosition(track.getLength() - track.getLength() / 20, p);
                                String tagName = "sf_brt";
                                if(track.shape == 3) {
                                    tagName = "sf_blt";
                                }

                                this.graphics.drawLabelColored(tagName, p.pointX, p.pointY - labelLift, 6, manualColor);
                            }
                        }
                    }
                }
            }
        }

        // Crash markers use the same normalized-to-pixel mapping as tracks.
        Point point = new Point();
        Offset offset = new Offset();

        for(int i = 0; i < this.game.crashes.size(); ++i) {
            Junction crash = (Junction)this.game.crashes.elementAt(i);
            crash.computePosition(this.game, offset);
            int crashX = (int)((double)offset.offsetX * (double)this.scaleX + (double)this.offsetX);
            int crashY = (int)((double)offset.offsetY * (double)this.scaleY + (double)this.offsetY);
            this.graphics.drawLabel("crash", crashX, crashY, 6);
        }

        // Listener events fire at fixed points in a frame: 4 before painting, 5 before trains, 8
        // and 9 around each car sprite, 6 after trains and 7 after the current screen draws.
        Listener.dispatch(this.game, 5);
        if(this.game.trains.size() != 0) {
            // Guarantees at least 100 slots before segments are filled.
            ensureSegmentPool(10);
            this.segmentCount = 0;

            // Build one segment per car between consecutive car positions.
            for(int t = 0; t < this.game.trains.size(); ++t) {
                Train train = (Train)this.game.trains.elementAt(t);
                TrailEffect trail = train.trail;
                double prevX = 0.0D;
                double prevY = 0.0D;
                boolean prevOnTrain = false;
                Offset carPos = new Offset();

                // carCount + 1 track positions give carCount segments. Position 0 only seeds the
                // previous point.
                for(int car = 0; car <= train.carCount; ++car) {
                    int trackPos = train.carTrackPos[car];
                    int trackIndex = train.carTrackIdx[car];
                    TrainTrack carTrack = train.tracks[trackIndex];
                    // On a track travelled backwards the position is mirrored. For example, 10 on
                    // a length of 100 becomes 89.
                    if(!train.trackForward[trackIndex]) {
                        trackPos = carTrack.getLength() - trackPos - 1;
                    }

                    // computePosition yields pixel coordinates here. The midpoints below are drawn
                    // directly and are converted back to normalized form for the trail.
                    carTrack.computePosition(trackPos, carPos);
                    if(car == 0) {
                        prevX = carPos.offsetX;
                        prevY = carPos.offsetY;
                        prevOnTrain = carTrack.stationIndex != -1;
                    } else {
                        // The pool is grown before the next slot is taken, so
                        // segmentPool[segmentCount] always exists.
                        this.ensureSegmentPool(this.segmentCount + 1);
                        Heading segment = this.segmentPool[this.segmentCount];
                        ++this.segmentCount;
                        segment.fromX = prevX;
                        segment.toX = carPos.offsetX;
                        segment.fromY = prevY;
                        segment.toY = carPos.offsetY;
                        segment.train = train;
                        segment.carIndex = car - 1;
                        // For a reversed train the car index is counted from the other end. With
                        // carCount 5, the first segment gets carIndex 4.
                        if(train.reversed) {
                            segment.carIndex = train.carCount - segment.carIndex - 1;
                        }

                        // Only segments whose active flag ends up false are drawn below. active is
                        // true only when both endpoints are on station tracks. The segment
                        // with carIndex 0 of a train that still has waitTicks is also kept false.
                        segment.active = !prevOnTrain || carTrack.stationIndex == -1 || segment.carIndex == 0 && train.waitTicks != 0 ? false : true;
                        segment.computeExtents();
                        if(car > 0) {
                            // The trail stores each car's model and its segment midpoint in
                            // normalized board units. For example, a midpoint x of 220 with
                            // offsetX 20 and scaleX 400 gives 0.5.
                            trail.carModels[car - 1] = train.carOffsets[segment.carIndex];
                            int slot = car - 1;
                            double mid = (segment.fromX + segment.toX) / 2.0D;
                            trail.offsetX[slot] = (mid - (double)this.offsetX) / (double)this.scaleX;
                            slot = car - 1;
                            mid = (segment.fromY + segment.toY) / 2.0D;
                            trail.offsetY[slot] = (mid - (double)this.offsetY) / (double)this.scaleY;
                        }

                        prevX = carPos.offsetX;
                        prevY = carPos.offsetY;
                        prevOnTrain = carTrack.stationIndex != -1;
                    }
                }
            }

            // Cars of all trains are ordered together by Heading's natural ordering, which sets
            // their paint order. Only the filled range is sorted.
            Arrays.sort(this.segmentPool, 0, this.segmentCount);

            for(int s = 0; s < this.segmentCount; ++s) {
                Heading segment = this.segmentPool[s];
                // Colour rules: type 0 uses the palette entry for modelIndex and type 1 is white.
                // Any other type uses the palette when modelIndex is set; otherwise it blinks grey
                // and white every 678 ms.
                if(!segment.active) {
                    Train train = segment.train;
                    long color2 = -1L;
                    if(train.trainType == 0) {
                        color2 = BoardRenderer.palette[train.modelIndex];
                    } else if(train.trainType == 1) {
                        color2 = this.graphics.rgbColor(255, 255, 255);
                    } else if(train.modelIndex != -1) {
                        color2 = BoardRenderer.palette[train.modelIndex];
                    } else if((this.game.startTime / 678L & 1L) != 0L) {
                        color2 = this.graphics.rgbColor(128, 128, 128);
                    } else {
                        color2 = this.graphics.rgbColor(255, 255, 255);
                    }

                    // The sprite name is "tr_" + (carOffsets[carIndex] + 1) + "_" followed by the
                    // absolute direction as two digits; type 1 uses the "tr_tlg_" prefix. A
                    // negative direction draws the sprite flipped. For example, carOffsets 2 with
                    // direction -3 gives "tr_3_03" flipped.
                    int wayIndex = segment.carIndex;
                    int direction = segment.directionIndex();
                    boolean flipped = false;
                    String sprite = "tr_";
                    if(train.trainType == 1) {
                        sprite = "tr_tlg_";
                    } else {
                        sprite = sprite + (train.carOffsets[wayIndex] + 1) + "_";
                    }

                    if(direction < 0) {
                        flipped = true;
                        direction = -direction;
                    }

                    if(direction < 10) {
                        sprite = sprite + "0" + direction;
                    } else {
                        sprite = sprite + direction;
                    }

                    int centerX = (int)((segment.fromX + segment.toX) / 2.0D);
                    int centerY = (int)((segment.fromY + segment.toY) / 2.0D);
                    // Listeners for events 8 and 9 receive the same array, with the segment,
                    // sprite name, centre, colour and flip in slots 0 to 5.
                    Object[] args = new Object[10];
                    args[0] = segment;
                    args[1] = sprite;
                    args[2] = new IndexHolder(centerX);
                    args[3] = new IndexHolder(centerY);
                    args[4] = new LongHolder(color2);
                    args[5] = new Flag(flipped);
                    Listener.dispatch(this.game, 8, args);
                    this.graphics.drawLabelShadowed(sprite, centerX, centerY, 6, color2, flipped);
                    Listener.dispatch(this.game, 9, args);
                }
            }
        }

        Listener.dispatch(this.game, 6);

        // The front pass reverses the per-station order: the depot first, then the buildings with
        // positive offsets.
        for(int i = 0; i < this.game.openStations; ++i) {
            this.drawDepotLabel(i, true);
            this.drawBuildingLabels(i, true);
        }

        this.drawBuildingLabels(this.game.openStations, true);
        // The hazard border appears whenever isHalted is true.
        if(this.isHalted()) {
            this.drawBorder();
        }

        // The active screen draws last, on top of the world.
        this.screens[this.currentScreen].draw();
        Listener.dispatch(this.game, 7);
    }

    /**
     * Draws a hazard-stripe frame of alternating yellow and black cells: 17 along the top and
     * bottom edges and 13 along the sides. The phase flips every 1555 ms. The last cell on each
     * edge reaches the screen edge to absorb the integer-division remainder. For a width of 500,
     * cellW is 29 and the last cell spans 464 to 500. Vertical cells use the opposite colour test
     * from horizontal ones. Lines are inset by sY, which is 1 pixel or 2 above a width of 640.
     */
    private void drawBorder() {
        int weight = 3;
        int sY = 1;
        if(this.screenWidth > 640) {
            weight = 5;
            sY = 2;
        }

        boolean phase = (this.game.startTime / 1555L & 1L) != 0L;
        int columns = 17;
        int rows = 13;
        int cellW = this.screenWidth / columns;
        int cellH = this.screenHeight / rows;

        int k;
        long color;
        for(k = 0; k < 17; ++k) {
            int column = k * cellW;
            int endX = k * cellW + cellW;
            if(k == 16) {
                endX = this.screenWidth;
            }

            boolean even = k % 2 != 0;
            if(phase == even) {
                color = this.graphics.rgbColor(255, 255, 0);
            } else {
                color = this.graphics.rgbColor(0, 0, 0);
            }

            this.graphics.drawLine(color, weight, column, sY, endX, sY);
            this.graphics.drawLine(color, weight, column, this.screenHeight - sY, endX, this.screenHeight - sY);
        }

        for(k = 0; k < 13; ++k) {
            int row = k * cellH;
            int endY = k * cellH + cellH;
            if(k == 12) {
                endY = this.screenHeight;
            }

            boolean even = k % 2 != 0;
            if(phase == even) {
                color = this.graphics.rgbColor(0, 0, 0);
            } else {
                color = this.graphics.rgbColor(255, 255, 0);
            }

            this.graphics.drawLine(color, weight, sY, row, sY, endY);
            this.graphics.drawLine(color, weight, this.screenWidth - sY, row, this.screenWidth - sY, endY);
        }

    }

    final void drawFrame() {
        // Nothing is drawn until the grid has columns and railColors is available. Without
        // columns, the tile width division would divide by zero.
        if(this.game.grid.cols != 0 && this.graphics.railColors != null) {
            this.updateScale();
            // Blink phases in this frame all read this timestamp.
            this.game.startTime = System.currentTimeMillis();
            this.sidePanelWidth = this.billboardJitter(44);
            // scaleX is still 0 only before the first completed layout, because it is overwritten
            // just below. So the current screen gets onShow() on the first drawn frame only.
            if(this.scaleX == 0) {
                this.screens[this.currentScreen].onShow();
            }

            this.scaleX = this.screenWidth;
            this.scaleY = this.screenHeight;
            this.bottomBarHeight = this.screenHeight / 16;
            // Font sizes are fitted to 4 base units scaled.
            this.graphics.fitFontSizes(this.billboardJitter(4));
            if(this.currentScreen == 1) {
                // On the build screen, the board is narrowed by sidePanelWidth (44 base units
                // scaled) to leave room at the right edge.
                this.scaleX -= this.sidePanelWidth;
            }

            String money = "" + this.game.clock.levelName;
            // Reserves bottom-bar width for the level title plus sample digits, four extra digit
            // widths and padding. Only the low 16 bits of measureText's result are used as the
            // width, both here and wherever it is called below.
            int em_width = this.graphics.measureText(0, money + "99999" + "+$9999 000");
            this.titleWidth = (em_width & '\uffff') + this.billboardJitter(4);
            int ch_width = this.graphics.measureText(0, String.valueOf("9"));
            this.digitWidth = ch_width & '\uffff';
            this.titleWidth += this.digitWidth << 1 << 1;
            // Worked layout: a 960x640 screen with a 10x6 grid on the map screen gives uiScale 2
            // and bottom bar 40, leaving a board height of 600. The tile width is 96 and offsetX
            // 48. The tile height is 600/6.5, about 92, so scaleY is 552 and offsetY 92.
            this.scaleY -= this.bottomBarHeight;
            this.tileWidth = this.scaleX / this.game.grid.cols;
            // Board width is rounded down to a whole number of tiles.
            this.scaleX = this.tileWidth * this.game.grid.cols;
            this.offsetX = this.tileWidth / 2;
            // Dividing by rows + 0.5 leaves half a tile of vertical margin in the board area.
            this.tileHeight = (int)((double)this.scaleY / (0.5D + (double)this.game.grid.rows));
            this.scaleY = this.tileHeight * this.game.grid.rows;
            this.offsetY = this.tileHeight * 3 / 3;
            if(this.cachedTileWidth != this.tileWidth || this.cachedTileHeight != this.tileHeight) {
                this.cachedTileWidth = this.tileWidth;
                this.cachedTileHeight = this.tileHeight;
            }

            // Both override colours are reset to -1 every frame before painting. -1 means "no
            // override" in drawTrackSegment (stampA) and drawTrackOverlays (stampB), so a colour
            // set in an earlier frame never lingers.
            for(int k = 0; k < this.game.tracks.size(); ++k) {
                TrainTrack track = (TrainTrack)this.game.tracks.get(k);
                track.stampA = -1L;
                track.stampB = -1L;
            }

            // The set is rebuilt from the crash list. Each crash adds its fromNode when present,
            // plus nodeA and nodeB whenever nodeA is set.
            this.highlighted.clear();

            for(int i = 0; i < this.game.crashes.size(); ++i) {
                Junction crash = (Junction)this.game.crashes.get(i);
                if(crash.fromNode != null) {
                    this.highlighted.add(crash.fromNode);
                }

                if(crash.nodeA != null) {
                    this.highlighted.add(crash.nodeA);
                    this.highlighted.add(crash.nodeB);
                }
            }

            Listener.dispatch(this.game, 4);
            this.paintWorld();
            // During replay on any screen other than the map, a hand pointer sprite is drawn at
            // the map scene's stored position.
            if(this.game.replay && this.currentScreen != 0) {
                MapScene mapScene = (MapScene)this.screens[0];
                this.graphics.drawLabel("hand_pointer", mapScene.offsetX - 9, mapScene.offsetY, 1);
            }

            // The bar is centred. For example, a width of 960 with titleWidth 400 gives ofs 280
            // and a bar width of 400, filled black at alpha 128.
            int ofs = (this.screenWidth - this.titleWidth) / 2;
            this.graphics.fillRect(ofs, this.screenHeight - this.bottomBarHeight, this.screenWidth - (ofs << 1), this.bottomBarHeight, this.graphics.rgbaColor(0, 0, 0, 128));
            long text_color = this.graphics.rgbColor(0, 255, 0);
            int x = ofs + this.billboardJitter(4);
            // Negative scores are shown as 0.
            int pos = this.game.score;
            if(pos < 0) {
                pos = 0;
            }

            int y = this.screenHeight - this.bottomBarHeight + 2;
            long speed = this.game.tick;
            long duration = (long)this.game.config.values[5];
            String money_text = this.game.clock.levelName;
            // Fields run left to right: level name, current mode title and score. Each gap is two
            // digit widths.
            this.graphics.drawText(x, y, money_text, text_color, 0);
            x += this.graphics.measureText(0, money_text) & '\uffff';
            x += this.digitWidth << 1;
            String date = this.game.currentMode().getTitle();
            this.graphics.drawText(x, y, date, text_color, 0);
            x += this.graphics.measureText(0, date) & '\uffff';
            x += this.digitWidth << 1;
            long pos_color;
            // Colour priority for the score: an active alert blinks yellow and green every 390 ms.
            // Otherwise a positive score below lowScore blinks red and green every 300 ms.
            // Above highScore it is steady yellow, and green in all other cases.
            if(this.alertTime != 0L) {
                if((this.game.startTime / 390L & 1L) != 0L) {
                    pos_color = this.graphics.rgbColor(255, 255, 0);
                } else {
                    pos_color = this.graphics.rgbColor(0, 128, 0);
                }
            } else if(pos > 0 && pos < this.game.clock.lowScore) {
                if((this.game.startTime / 300L & 1L) != 0L) {
                    pos_color = this.graphics.rgbColor(255, 0, 0);
                } else {
                    pos_color = this.graphics.rgbColor(0, 255, 0);
                }
            } else if(pos > this.game.clock.highScore) {
                pos_color = this.graphics.rgbColor(255, 255, 0);
            } else {
                pos_color = this.graphics.rgbColor(0, 255, 0);
            }

            if(this.alertTime != 0L && this.game.startTime - this.alertTime > 0L) {
                this.alertTime = 0L;
            }

            // Three zeros are appended to the score, so 12 shows as "$12 000".
            String scoreText = "$" + pos + " 000";
            this.graphics.drawText(x, y, scoreText, pos_color, 0);
        }

    }

    /**
     * -1 selects the map screen. Switching hides the old screen before showing the new one.
     * Choosing the current index does nothing, so onShow is not repeated.
     */
    public final void setScreen(int i) {
        if(i == -1) {
            i = 0;
        }

        if(this.currentScreen != i) {
            this.screens[this.currentScreen].hide();
            this.currentScreen = i;
            this.screens[this.currentScreen].onShow();
        }

    }

    /**
     * Records the press time and position, arms dragging and clears touchHandled before the
     * current screen handles the press.
     */
    public final void onPointerDown(int i, int j) {
        this.game.startTime = System.currentTimeMillis();
        this.lastTouchTime = System.currentTimeMillis();
        this.touchX = i;
        this.touchY = j;
        this.dragging = true;
        this.touchHandled = false;
        this.screens[this.currentScreen].onPress(i, j);
    }

    /**
     * With flag false, two wider translucent passes are drawn first: 17 and then 13 pixels, or 19
     * and 15 above a 640 width. They use railColors.railBackground's RGB with alpha 0x66. The rail
     * pass at 9 or 11 pixels always runs, with highlightPass equal to flag.
     */
    public final void drawTrackLayer(boolean flag) {
        if(!flag) {
            long color = this.graphics.railColors.railBackground;
            // Keeps only the RGB bits and applies alpha 0x66. For example, 0xff336699 becomes
            // 0x66336699.
            color &= 0xffffffL;
            long color2 = color;
            color2 = 0x66000000L | color2;
            int i = 17;
            if(this.screenWidth > 640) {
                i = 19;
            }

            // Both translucent passes call drawTrackSegment with highlightPass false, so every
            // active track is drawn.
            for(int k = 0; k < this.game.tracks.size(); ++k) {
                TrainTrack track = (TrainTrack)this.game.tracks.elementAt(k);
                this.drawTrackSegment(track, i, color2, flag);
            }

            i = 13;
            if(this.screenWidth > 640) {
                i = 15;
            }

            for(int k = 0; k < this.game.tracks.size(); ++k) {
                TrainTrack track = (TrainTrack)this.game.tracks.elementAt(k);
                this.drawTrackSegment(track, i, color2, flag);
            }
        }

        // The rail pass is 9 pixels wide, or 11 above a width of 640.
        int j = 9;
        if(this.screenWidth > 640) {
            j = 11;
        }

        long railColor = this.graphics.railColors.railBackground;

        for(int l = 0; l < this.game.tracks.size(); ++l) {
            TrainTrack track = (TrainTrack)this.game.tracks.elementAt(l);
            this.drawTrackSegment(track, j, railColor, flag);
        }

    }

    /**
     * Scales a base length by uiScale and rounds to the nearest integer, with an exact .5 rounding
     * down. For example, 1.3 * 6 = 7.8 gives 8, while 1.25 * 6 = 7.5 gives 7. The cast truncates
     * toward zero and the fraction test can only add, so a negative result is never rounded toward
     * minus infinity.
     */
    public final int billboardJitter(int screenWidth) {
        double value = this.uiScale * (double)screenWidth;
        int j = (int)(this.uiScale * (double)screenWidth);
        int k = value - (double)j > 0.5D ? j + 1 : j;
        return k;
    }

    /**
     * Drags reach the screen only between a press and its release.
     */
    public final void onPointerDrag(int i, int j) {
        this.game.startTime = System.currentTimeMillis();
        if(this.dragging) {
            this.screens[this.currentScreen].onDrag(i, j);
        }

    }

    /**
     * With flag true, an inactive track is shown only when it is the build screen's selected
     * track. That track flashes every 258 ms, green if free and red if not. Active tracks show
     * cooldown, crash highlight or stampB. With flag false, only active tracks are drawn, as a
     * double line in railColors.rail.
     */
    public final void drawTrackOverlays(boolean flag) {
        for(int i = 0; i < this.game.tracks.size(); ++i) {
            TrainTrack track = (TrainTrack)this.game.tracks.elementAt(i);
            // Flash phase of 258 ms, used for the build screen's selected inactive track.
            boolean flash = (this.game.startTime / 258L & 1L) != 0L;
            RailBuildScreen screenBuildRails = null;
            if(this.currentScreen == 1) {
                screenBuildRails = (RailBuildScreen)this.screens[1];
            }

            long color = 0L;
            int size = 1;
            boolean visible = false;
            boolean solid = false;
            if(!track.active) {
                // An inactive track is skipped unless this is the highlight pass on the build
                // screen and it is that screen's selected track.
                if(!flag || this.currentScreen != 1 || screenBuildRails.selectedTrack != track) {
                    continue;
                }

                size = 3;
                if(this.screenWidth > 640) {
                    size = 5;
                }

                if(track.hasFreeJunction()) {
                    if(flash) {
                        color = this.graphics.rgbColor(96, 255, 96);
                        solid = true;
                        visible = true;
                    } else {
                        color = this.graphics.rgbColor(0, 0, 0);
                        solid = true;
                        visible = true;
                    }
                } else if(flash) {
                    color = this.graphics.rgbColor(255, 0, 0);
                    solid = true;
                    visible = true;
                } else {
                    color = this.graphics.rgbColor(0, 0, 0);
                    solid = true;
                    visible = true;
                }
            } else {
                color = this.graphics.railColors.rail;
                if(flag) {
                    // remaining is values[6] - cooldown. With values[6] at 90: a cooldown of 70
                    // leaves 20, under a third, so nothing is drawn; 40 leaves 50, under two
                    // thirds, so maskA is used; 10 leaves 80, so maskB is used.
                    if(track.cooldown > 0) {
                        int remaining;
                        if((remaining = this.game.config.values[6] - track.cooldown) < this.game.config.values[6] / 3) {
                            continue;
                        }

                        if(remaining < this.game.config.values[6] * 2 / 3) {
                            color = this.graphics.railColors.getMaskA();
                            solid = false;
                            visible = true;
                            size = 1;
                        } else {
                            color = this.graphics.railColors.getMaskB();
                            solid = false;
                            visible = true;
                            size = 1;
                        }
                    } else if(this.paused && this.currentScreen == 0 && this.highlighted.contains(track)) {
                        color = this.graphics.rgbColor(255, 255, 255);
                        visible = true;
                        solid = false;
                        size = 1;
                    } else if(track.stampB != -1L) {
                        color = track.stampB;
                        visible = true;
                        solid = false;
                        size = 1;
                    } else {
                        visible = false;
                        solid = false;
                        size = 1;
                    }
                }
            }

            // On the pointer screen, locked tracks are forced visible in red. The earlier solid
            // and size choices are kept.
            if(flag && this.currentScreen == 2 && track.locked) {
                color = this.graphics.rgbColor(222, 0, 0);
                visible = true;
            }

            if(!flag || visible) {
                int x1 = this.offsetX + (int)((double)track.startX * (double)this.scaleX);
                int y1 = this.offsetY + (int)((double)track.startY * (double)this.scaleY);
                int x2 = this.offsetX + (int)((double)track.endX * (double)this.scaleX);
                int y2 = this.offsetY + (int)((double)track.endY * (double)this.scaleY);
                // A non-solid track is drawn as two lines gap pixels either side of its path. For
                // arcs, the inner one moves left and top by gap and shrinks right and bottom by
                // twice gap, and the outer does the reverse.
                int gap = 1;
                if(this.screenWidth > 640) {
                    gap = 2;
                }

                Rect2 rectangle = new Rect2();
                track.computeBounds(rectangle);
                if(track.shape == 4) {
                    if(solid) {
                        this.graphics.drawLine(color, size, x1, y1, x2, y2);
                    } else {
                        this.graphics.drawLine(color, size, x1, y1 - gap, x2, y2 - gap);
                        this.graphics.drawLine(color, size, x1, y1 + gap, x2, y2 + gap);
                    }
                } else if(track.shape == 5) {
                    if(solid) {
                        this.graphics.drawLine(color, size, x1, y1, x2, y2);
                    } else {
                        this.graphics.drawLine(color, size, x1, y1 + gap, x2, y2 + gap);
                        this.graphics.drawLine(color, size, x1, y1 - gap, x2, y2 - gap);
                    }
                } else if(track.shape == 0) {
                    if(solid) {
                        this.graphics.drawArc(color, size, rectangle.left, rectangle.top, rectangle.right, rectangle.bottom, 45D, 90D);
                    } else {
                        this.graphics.drawArc(color, size, rectangle.left + gap, rectangle.top + gap, rectangle.right - (gap << 1), rectangle.bottom - (gap << 1), 45D, 90D);
                        this.graphics.drawArc(color, size, rectangle.left - gap, rectangle.top - gap, rectangle.right + (gap << 1), rectangle.bottom + (gap << 1), 45D, 90D);
                    }
                } else if(track.shape == 2) {
                    if(solid) {
                        this.graphics.drawArc(color, size, rectangle.left, rectangle.top, rectangle.right, rectangle.bottom, -45D, -90D);
                    } else {
                        this.graphics.drawArc(color, size, rectangle.left + gap, rectangle.top + gap, rectangle.right - (gap << 1), rectangle.bottom - (gap << 1), -45D, -90D);
                        this.graphics.drawArc(color, size, rectangle.left - gap, rectangle.top - gap, rectangle.right + (gap << 1), rectangle.bottom + (gap << 1), -45D, -90D);
                    }
                } else if(track.shape == 1) {
                    if(solid) {
                        this.graphics.drawArc(color, size, rectangle.left, rectangle.top, rectangle.right, rectangle.bottom, 45D, -90D);
                    } else {
                        this.graphics.drawArc(color, size, rectangle.left + gap, rectangle.top + gap, rectangle.right - (gap << 1), rectangle.bottom - (gap << 1), 45D, -90D);
                        this.graphics.drawArc(color, size, rectangle.left - gap, rectangle.top - gap, rectangle.right + (gap << 1), rectangle.bottom + (gap << 1), 45D, -90D);
                    }
                } else if(track.shape == 3) {
                    if(solid) {
                        this.graphics.drawArc(color, size, rectangle.left, rectangle.top, rectangle.right, rectangle.bottom, 135D, 90D);
                    } else {
                        this.graphics.drawArc(color, size, rectangle.left + gap, rectangle.top + gap, rectangle.right - (gap << 1), rectangle.bottom - (gap << 1), 135D, 90D);
                        this.graphics.drawArc(color, size, rectangle.left - gap, rectangle.top - gap, rectangle.right + (gap << 1), rectangle.bottom + (gap << 1), 135D, 90D);
                    }
                }
            }
        }

    }

    /**
     * Always true away from the map screen; on the map screen it follows paused.
     */
    public final boolean isHalted() {
        return this.currentScreen != 0 ? true : this.paused;
    }

    /**
     * uiScale is reset to 1 before the width check. For example, a width of 960 gives 2.0, while
     * any width of 480 or less stays at 1.0.
     */
    public final void updateScale() {
        this.uiScale = 1.0D;
        if(this.screenWidth > 480) {
            this.uiScale = (double)this.screenWidth / 480D;
        }

    }

    /**
     * dragging is cleared before forwarding, so each press produces at most one release on the
     * screen.
     */
    public final void onPointerUp(int i, int j) {
        this.game.startTime = System.currentTimeMillis();
        if(this.dragging) {
            this.dragging = false;
            this.screens[this.currentScreen].onRelease(i, j);
        }

    }
}
