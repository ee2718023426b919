/*
 * Common level behaviour over a shared Model: subclasses supply configure, step, acceptance and
 * display details, while this base derives train speeds and spawn delays from the map progress
 * settings, places trains at matching stations, and answers difficulty lookups and crash-state
 * queries. Hooks such as load, save, onEnter and onExit default to doing nothing.
 */
package game.rail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public abstract class LevelBase {

    public Model world;

    public LevelBase(Model game) {
        this.world = game;
    }

    public abstract void configure();

    public abstract int getPriority();

    public void onTimer(int nextTimer) {
    }

    /**
     * Speed starts from settings 28 and 29, then gains a random map factor, a random 0 to 14
     * multiple of setting 30, and a share of setting 31 that scales with elapsed time units.
     */
    public final void initSpawn(Train train) {
        Settings config = this.world.config;
        train.maxSpeed = config.getValue(28);
        train.acceleration = config.getValue(29);
        int mapIdx = 0;
        int numMaps;
        try {
            mapIdx = Integer.parseInt((String) this.world.settings.get("MapIdx"));
            numMaps = Integer.parseInt((String) this.world.settings.get("NumMaps"));
        } catch (Exception e2) {
            numMaps = 0;
        }
        int mapFactor;
        if (numMaps == 0) {
            mapFactor = this.world.randomSource.nextInt(9);
        } else {
            // Map index 0 or 1 adds nothing; higher indexes draw 0 to mapIdx+2, capped at 13, e.g.
            // mapIdx 4 gives 0 to 6, adding up to 0.6 times setting 32.
            mapFactor = mapIdx > 1 ? this.world.randomSource.nextInt(mapIdx + 3) : 0;
            if (mapFactor > 13) {
                mapFactor = 13;
            }
        }
        double maxSpeed = train.maxSpeed;
        double bonus = config.getValue(30) * this.world.randomSource.nextInt(15) + config.getValue(31) * (this.world.tick / config.values[5]) / config.values[14];
        train.maxSpeed = maxSpeed + (config.getValue(32) * mapFactor / 10.0d + bonus);
    }

    public void load(DataInputStream dataInputStream) throws IOException {
    }

    public void save(DataOutputStream dataOutputStream) throws IOException {
    }

    public void initEntities(Vector vector) {
    }

    public abstract boolean isHidden();

    public abstract int getReward();

    public abstract String getTitle();

    public void onEnter() {
    }

    public void onExit() {
    }

    public abstract void step();

    /**
     * The delay is values[15] plus a random extra below values[15], divided by 1 plus a tenth of
     * the progress step.
     */
    public final int getSpawnDelay() {
        int i;
        int i2 = 0;
        try {
            i = Integer.parseInt((String) this.world.settings.get("MapIdx"));
            try {
                i2 = Integer.parseInt((String) this.world.settings.get("NumMaps"));
            } catch (Exception e) {
            }
        } catch (Exception e2) {
            i = 0;
        }
        if (i2 > 0) {
            // The progress step is MapIdx scaled to 0..6 of NumMaps, e.g. index 5 of 10 gives 3,
            // so a base of 100 to 199 becomes 76 to 153.
            i2 = i * 6 / i2;
        } else {
            i2 = 2;
        }
        return (int) (((double) (this.world.config.values[15] + this.world.randomSource.nextInt(this.world.config.values[15]))) / (1.0d + (0.1d * ((double) i2))));
    }

    public boolean tryPlace(Train train, int stationIndex) {
        // A train is placed unless it has trainType 0, a modelIndex other than -1, and a station
        // colour that differs.
        if (train.trainType != 0 || train.modelIndex == -1 || this.world.stations[stationIndex].color == train.modelIndex) {
            this.world.arriveTrain(train, stationIndex);
            return true;
        }
        return false;
    }

    protected boolean isAllowed(int i) {
        return true;
    }

    /**
     * True when some open station is allowed to ask for a train.
     */
    public final boolean hasQueued() {
        for (int i = 0; i < this.world.openStations; i++) {
            if (isAllowed(i)) {
                return true;
            }
        }
        return false;
    }

    public abstract boolean accepts(Train train);

    public void refreshEntity(Train train, int i) {
        this.world.config.initTrain(train);
    }

    protected final int getMapValue(String str) {
        if (this.world == null || this.world.view == null) {
            return 0;
        }
        int[] parseValues = this.world.view.getSetupData(str);
        if (parseValues != null) {
            // Indexing by difficulty assumes the setup array has an entry for the current
            // difficulty.
            return parseValues[this.world.difficulty];
        }
        return 0;
    }

    /**
     * Difficulty 1 picks the second value and 2 the third; any other value or a missing world
     * picks the first.
     */
    protected final int pickByDifficulty(int i, int i2, int i3) {
        if (this.world != null) {
            switch (this.world.difficulty) {
                case 1:
                    return i2;
                case 2:
                    return i3;
            }
        }
        return i;
    }

    protected static boolean isFlagged(Train train) {
        // Only the lowest bit of stopIndex is tested.
        return (train.stopIndex & 1) != 0;
    }

    protected final boolean hasPendingPlacement() {
        boolean pending = false;
        for (int j = 0; j < this.world.crashes.size(); j++) {
            Junction junction = (Junction) this.world.crashes.get(j);
            // Only junctions without a fromNode count; those without nodeA fall back to scanning
            // every track slot of the cell's two links.
            if (junction.fromNode == null) {
                if (junction.nodeA == null) {
                    Cell cell = junction.cell;
                    for (int link = 0; link < 2; link++) {
                        for (int slot = 0; slot < 3; slot++) {
                            if (cell.links[link].tracks[slot] != null && cell.links[link].tracks[slot].occupied) {
                                return true;
                            }
                        }
                    }
                    continue;
                }
                if (junction.nodeA.occupied || junction.nodeB.occupied) {
                    return true;
                }
            }
        }
        return pending;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isVisible() {
        return true;
    }
}
