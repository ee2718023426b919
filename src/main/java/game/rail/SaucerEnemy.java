/*
 * A flying saucer enemy that, once the game tick reaches startTick, drifts over the board in
 * normalised coordinates, now and then captures a track lying just beneath it, and carries off
 * every train running on that track. Update events move it and run a cycle of capture countdown,
 * rest period and carry animation; the highlight event recolours the captured track, and the draw
 * event paints the saucer and the carried train's trail. Its state round-trips through save and
 * load, with the captured track stored as an index into model.tracks.
 */
package game.rail;


import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SaucerEnemy extends Listener {

    /**
     * Twelve frames played in a loop: 0 to 3 and back, then 4 to 6 and back.
     */
    private static int[] frameSequence = new int[]{0, 1, 2, 3, 2, 1, 0, 4, 5, 6, 5, 4};

    /**
     * Random shake added to the sprite only while a track is captured; recomputed every update and
     * not saved.
     */
    private int offsetX;

    private int offsetY;

    /**
     * Number of updates a captured track is held; its negation also sets the rest before the next
     * capture roll.
     */
    public long trackDuration = 300;

    public long startTick = 4500;

    /**
     * Each eligible update captures on a one-in-spawnChance roll, so higher values mean rarer
     * captures.
     */
    public int spawnChance = 20;

    /**
     * Trail of the last train carried off, drawn during the carry animation.
     */
    private TrailEffect train;

    private TrainTrack track;

    /**
     * Saucer position as a fraction of the board, kept roughly within -0.25 to 1.25 by wrapping.
     */
    private double normX;

    private double normY;

    /**
     * Drift per update in units of 1/480 and 1/320 of the board, each in -2..2 but never 0.
     */
    private int dirX;

    private int dirY;

    /**
     * Tick at which the drift direction was last chosen; 0 forces a new choice.
     */
    private long lastTickTime;

    /**
     * Positive while a track is held, counting down; negative during the rest afterwards, counting
     * up to 0.
     */
    private long trackTimer;

    /**
     * Carry animation progress; while cooldownTicks is below cooldownMax the saucer does not
     * drift.
     */
    private int cooldownTicks;

    private int cooldownMax;

    public SaucerEnemy(Model game) {
        super(game);
        this.paints = true;
        this.saveKey = "Saucer";
    }

    /**
     * Compares the game tick, not model.startTime; the saucer neither updates nor draws before this.
     */
    private boolean isTimeReached() {
        return this.model.tick >= this.startTick;
    }

    @Override
    public final void onEvent(int action, Object param) {
        switch (action) {
            case 0: // reset
                // Clearing lastTickTime forces a new direction on the next move; timers and
                // cooldown are left as they were.
                this.track = null;
                this.lastTickTime = 0;
                this.normX = 0.0d;
                this.normY = 0.0d;
                return;
            case 2: // update
                if (isTimeReached()) {
                    BoardRenderer boardRenderer = this.model.controller;
                    // A halted board freezes the saucer entirely.
                    if (!boardRenderer.isHalted()) {
                        int jitterMin = boardRenderer.billboardJitter(5);
                        int jitterRangeX = boardRenderer.billboardJitter(10);
                        int jitterRangeY = boardRenderer.billboardJitter(20);
                        // offsetX falls in [-j5, -j5+j10) and offsetY in [-j10, -j10+j20), where
                        // jN is billboardJitter(N).
                        this.offsetX = -jitterMin + this.model.rand.nextInt(jitterRangeX);
                        this.offsetY = this.model.rand.nextInt(jitterRangeY) + -jitterRangeX;
                        boardRenderer = this.model.controller;
                        if (this.track == null && this.cooldownTicks >= this.cooldownMax) {
                            this.train = null;
                            this.cooldownTicks = 0;
                            this.cooldownMax = 0;
                            // A new direction is picked on the first move or once more than twice
                            // values[5] ticks have passed since the last pick.
                            if (this.lastTickTime == 0 || this.model.tick > this.lastTickTime + (((long) this.model.config.values[5]) << 1)) {
                                this.dirX = 0;
                                while (this.dirX == 0) {
                                    this.dirX = this.model.randomSource.nextInt(5) - 2;
                                }
                                this.dirY = 0;
                                while (this.dirY == 0) {
                                    this.dirY = this.model.randomSource.nextInt(5) - 2;
                                }
                                this.lastTickTime = this.model.tick;
                            }
                            // Each step adds the drift plus a fresh random -2..2, in 1/480 and
                            // 1/320 of the board, e.g. dirX 2 and a roll of 1 moves normX by
                            // 3/480.
                            this.normX += this.dirX / 480.0d;
                            this.normY += this.dirY / 320.0d;
                            this.normX += ((-2.0d) + this.model.randomSource.nextInt(5)) / 480.0d;
                            this.normY += ((-2.0d) + this.model.randomSource.nextInt(5)) / 320.0d;
                            // Wrapping by 1.5 moves the saucer from just past one edge to just
                            // outside the other, e.g. 1.3 becomes -0.2 and -0.3 becomes 1.2.
                            if (this.normX > 1.25d) {
                                this.normX -= 1.5d;
                            }
                            if (this.normY > 1.25d) {
                                this.normY -= 1.5d;
                            }
                            if (this.normX < -0.25d) {
                                this.normX += 1.5d;
                            }
                            if (this.normY < -0.25d) {
                                this.normY += 1.5d;
                            }
                        } else if (this.cooldownTicks < this.cooldownMax) {
                            this.cooldownTicks++;
                        }
                        if (this.track != null) {
                            this.trackTimer -= 1;
                            // When the hold runs out the track is released and trackDuration
                            // updates of rest begin.
                            if (this.trackTimer < 1) {
                                this.track = null;
                                this.trackTimer = -this.trackDuration;
                                this.model.view.playSound("saucer_free_track");
                            }
                            if (this.track != null) {
                                int carried = 0;
                                // Every train running on the captured track is lifted away
                                for (int j = this.model.trains.size() - 1; j >= 0; j--) {
                                    Train candidate = (Train) this.model.trains.get(j);
                                    for (int piece = 0; piece < candidate.pieceCount; piece++) {
                                        if (candidate.tracks[piece] == this.track) {
                                            this.train = candidate.trail;
                                            this.model.trains.removeElementAt(j);
                                            candidate.release();
                                            this.model.view.playSound("saucer_train_fly");
                                            carried = 1;
                                            break;
                                        }
                                    }
                                }
                                // After a carry the track is freed early, the same rest starts,
                                // and a 20-update carry animation begins.
                                if (carried != 0) {
                                    this.track = null;
                                    this.trackTimer = -this.trackDuration;
                                    this.cooldownMax = 20;
                                    this.cooldownTicks = 0;
                                }
                            }
                        } else if (this.trackTimer < 0) {
                            this.trackTimer++;
                        } else if (this.model.randomSource.nextInt(this.spawnChance) == 0) {
                            int columns = this.model.grid.cols;
                            int rows = this.model.grid.rows;
                            // The saucer must lie at least half a cell inside every board edge,
                            // e.g. 16 columns allow normX between 1/32 and 31/32.
                            if (this.normX > 1.0d / columns / 2.0d && this.normY > 1.0d / rows / 2.0d
                                    && this.normX < 1.0d - 1.0d / columns / 2.0d
                                    && this.normY < 1.0d - 1.0d / rows / 2.0d) {
                                TrainTrack target = null;
                                int t = 0;
                                // Picks the last active track lying just below the saucer
                                while (t < this.model.tracks.size()) {
                                    TrainTrack candidate = (TrainTrack) this.model.tracks.get(t);
                                    // A track qualifies if it is active, off cooldown, spans normX
                                    // horizontally (a test skipped when startX equals endX), and
                                    // has both endpoints between half a row and two rows past
                                    // normY; a rejected candidate is replaced by the previous
                                    // target.
                                    if (!candidate.active || candidate.cooldown > 0
                                            || candidate.startX != candidate.endX && (this.normX < candidate.startX || this.normX > candidate.endX)
                                            || this.normY > candidate.startY - 1.0d / rows / 2.0d
                                            || this.normY > candidate.endY - 1.0d / rows / 2.0d
                                            || this.normY < candidate.startY - 1.0d / rows * 2.0d
                                            || this.normY < candidate.endY - 1.0d / rows * 2.0d) {
                                        candidate = target;
                                    }
                                    t++;
                                    target = candidate;
                                }
                                if (target != null) {
                                    this.track = target;
                                    this.trackTimer = this.trackDuration;
                                    this.model.view.playSound("saucer_capture_track");
                                    // The saucer snaps to the track's midpoint, two rows less in
                                    // y.
                                    this.normX = (this.track.startX + this.track.endX) / 2.0d;
                                    this.normY = (this.track.startY + this.track.endY) / 2.0d - 1.0d / rows * 2.0d;
                                }
                            }
                        }
                    }
                }
                return;
            case 4: // highlight captured track
                if (this.track != null) {
                    // Colours swap every 444 units of model.startTime.
                    if ((this.model.startTime / 444 & 1) != 0) {
                        // The captured track alternates between yellow over black and near-black
                        // over yellow.
                        this.track.stampA = this.model.view.rgbColor(255, 255, 0);
                        this.track.stampB = this.model.view.rgbColor(0, 0, 0);
                        return;
                    }
                    this.track.stampA = this.model.view.rgbColor(1, 1, 1);
                    this.track.stampB = this.model.view.rgbColor(255, 255, 0);
                    return;
                }
                return;
            case 7: // draw
                if (isTimeReached()) {
                    BoardRenderer boardRenderer = this.model.controller;
                    int spriteX = (int) (this.normX * boardRenderer.scaleX);
                    int spriteY = (int) (this.normY * boardRenderer.scaleY);
                    spriteX += boardRenderer.offsetX;
                    spriteY += boardRenderer.offsetY;
                    int drawX;
                    int drawY;
                    if (this.track != null) {
                        // The shake applies only to the saucer sprite; the trail below uses the
                        // unshaken position.
                        drawX = spriteX + this.offsetX;
                        drawY = this.offsetY + spriteY;
                    } else {
                        drawY = spriteY;
                        drawX = spriteX;
                    }
                    // The frame advances every 222 units of model.startTime.
                    this.model.view.drawLabel("saucer" + frameSequence[(int) ((this.model.startTime / 222) % 12)], drawX, drawY, 0);
                    if (this.cooldownTicks < this.cooldownMax && this.train != null) {
                        // The trail gets its progress fraction, from 0 up to 19/20 for the
                        // 20-update animation.
                        this.train.draw(spriteX, spriteY, ((double) this.cooldownTicks) / this.cooldownMax, this.model);
                    }
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void load(DataInputStream dataInputStream) throws IOException {
        // Fields are read in exactly the order save writes them, so both methods must change
        // together.
        this.startTick = dataInputStream.readLong();
        this.trackDuration = dataInputStream.readLong();
        this.lastTickTime = dataInputStream.readLong();
        this.trackTimer = dataInputStream.readLong();
        this.cooldownTicks = dataInputStream.readInt();
        this.cooldownMax = dataInputStream.readInt();
        this.spawnChance = dataInputStream.readInt();
        this.dirX = dataInputStream.readInt();
        this.dirY = dataInputStream.readInt();
        this.normX = dataInputStream.readDouble();
        this.normY = dataInputStream.readDouble();
        int trackIdx = dataInputStream.readInt();
        if (trackIdx == -1) {
            this.track = null;
        } else {
            // The index resolves against model.tracks, so tracks must already be restored in the
            // order they were saved.
            this.track = (TrainTrack) this.model.tracks.get(trackIdx);
        }
    }

    @Override
    public final void save(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeLong(this.startTick);
        dataOutputStream.writeLong(this.trackDuration);
        dataOutputStream.writeLong(this.lastTickTime);
        dataOutputStream.writeLong(this.trackTimer);
        dataOutputStream.writeInt(this.cooldownTicks);
        dataOutputStream.writeInt(this.cooldownMax);
        dataOutputStream.writeInt(this.spawnChance);
        dataOutputStream.writeInt(this.dirX);
        dataOutputStream.writeInt(this.dirY);
        dataOutputStream.writeDouble(this.normX);
        dataOutputStream.writeDouble(this.normY);
        if (this.track != null) {
            // Offsets and the carried trail are not written.
            dataOutputStream.writeInt(this.model.tracks.indexOf(this.track));
        } else {
            dataOutputStream.writeInt(-1);
        }
    }
}
