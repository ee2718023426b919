/*
 * Saves and restores the whole running game by writing each part of a Model to a data stream and
 * reading it back in the same fixed order. writeState and readState must mirror each other field
 * by field, because nothing in the stream marks where a field begins. Tracks are stored as signed
 * short references through writeTrack and readTrack, so on load the track lists are rebuilt first
 * (grid.build, station setup, fillStationTracks) and only then are references resolved. The stream
 * starts with the version number, and the settings and listener sections each end with an empty
 * UTF string.
 */
package game.rail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

public final class GameSaver {
    /**
     * Written as the first int of every save; readState rejects a stream whose first int differs.
     * It is set to 21 in the static block.
     */
    public static int version;

    public static void readState(Model g, DataInputStream s) throws IOException {
        int i;
        int i1;
        String key;
        String value;
        // The level is cleared before the version check, so a stream with the wrong version still
        // leaves the model cleared when the IOException is thrown.
        g.clearLevel(((LevelData) (null)));
        i = s.readInt();
        if (i != version) {
            throw new IOException("RYRdWr.read() ***** wrong version " + i);
        }
        g.backgroundValid = false;
        // The stored value is score plus pendingScore, so pendingScore is set to zero to keep it
        // from being counted twice.
        g.score = s.readInt();
        g.pendingScore = 0;
        // Reads and discards the value that writeState derives as tick divided by
        // config.values[5].
        s.readInt();
        g.difficulty = s.readInt();
        g.tick = s.readLong();
        g.settings.clear();
        // An empty key ends the loop. writeState never writes an empty key, so a saved entry
        // cannot end the section early.
        while ((key = s.readUTF()).length() != 0) {
            value = s.readUTF();
            g.settings.put(key, value);
        }

        // Config, clock and grid are reset first; the saved config values then overwrite the reset
        // ones.
        g.config.reset(((LevelData) (null)));
        g.clock.reset();
        g.grid.reset();
        Settings settings = g.config;
        // The number of ints read comes from the current length of values, so reader and writer
        // must agree on that length.
        for (i = 0; i < settings.values.length; i++) {
            settings.values[i] = s.readInt();
        }

        // values[13] gives both the slot count and the station count.
        if (settings.slots == null) {
            settings.slots = new byte[settings.values[13]][];
        }
        for (i = 0; i < settings.values[13]; i++) {
            short slotLength = s.readShort();
            // writeState writes length 0 for a null slot and for an empty one, so both load back
            // as null.
            if (slotLength == 0) {
                settings.slots[i] = null;
            } else {
                settings.slots[i] = new byte[slotLength];
                s.readFully(settings.slots[i]);
            }
        }

        g.nextTrainDelay = s.readInt();
        g.openStations = s.readByte();
        // Each Station constructor draws from game.rand for its order table, so loading also
        // consumes random numbers.
        g.stations = new Station[g.config.values[13]];
        for (i = 0; i < g.stations.length; i++) {
            g.stations[i] = new Station(g, i);
        }

        // The grid must be built before initStation, which reads grid.cells and their links.
        g.grid.build();
        for (i = 0; i < g.stations.length; i++) {
            Station station = g.stations[i];
            station.color = s.readByte();
            boolean atRightEdge = s.readByte() != 0;
            // Java evaluates arguments left to right, so the row byte is read before the topSide
            // byte, matching the order in writeState.
            station.initStation(s.readByte(), atRightEdge, s.readByte() != 0);
            station.trainId = s.readInt();
            station.waitTime = s.readInt();
            station.timer = s.readInt();
        }

        // Station tracks and coordinates must exist before readTrack can resolve the negative
        // references that point into stationTracks.
        g.fillStationTracks();
        for (i = 0; i < g.tracks.size(); i++) {
            ((TrainTrack) g.tracks.elementAt(i)).initCoordinates();
        }

        for (i = 0; i < g.stationTracks.size(); i++) {
            ((TrainTrack) g.stationTracks.elementAt(i)).initCoordinates();
        }

        for (i = 0; i < g.tracks.size(); i++) {
            // Each entry starts with the track's own reference, then the track reads its remaining
            // fields. Tracks with a positive cooldown are queued in timedTracks.
            TrainTrack track = readTrack(g, s);
            track.readState(s);
            if (track.cooldown > 0) {
                g.timedTracks.addElement(track);
            }
        }

        i = s.readShort();
        for (i1 = 0; i1 < i; i1++) {
            Train train = new Train(g);
            train.trainType = s.readByte();
            train.carCount = s.readByte();
            train.pieceCount = s.readByte();
            train.position = s.readDouble();
            train.speed = s.readDouble();
            train.maxSpeed = s.readDouble();
            train.acceleration = s.readDouble();
            // Only the lowest bit of the stored byte is used.
            train.reversed = (s.readByte() & 0xff & 1) != 0;
            train.waitTicks = s.readInt();
            train.stopIndex = s.readInt();
            train.carOffsets = new int[train.carCount];
            for (int j = 0; j < train.carCount; j++) {
                train.carOffsets[j] = s.readByte();
            }

            // Holds carCount plus one index and position pairs, matching the loop in writeState.
            train.carTrackIdx = new int[train.carCount + 1];
            train.carTrackPos = new int[train.carCount + 1];
            for (int k = 0; k < train.carCount + 1; k++) {
                train.carTrackIdx[k] = s.readInt();
                train.carTrackPos[k] = s.readInt();
            }

            byte trackCount = s.readByte();
            train.tracks = new TrainTrack[trackCount];
            train.trackForward = new boolean[trackCount];
            train.trackLengths = new int[trackCount];
            train.trackStartOffsets = new int[trackCount];
            train.trackEndOffsets = new int[trackCount];
            for (int l = 0; l < train.tracks.length; l++) {
                train.tracks[l] = readTrack(train.world, s);
                train.tracks[l].getLength();
                train.trackForward[l] = s.readByte() != 0;
                train.trackLengths[l] = s.readInt();
                train.trackStartOffsets[l] = s.readInt();
                train.trackEndOffsets[l] = s.readInt();
            }

            train.targetIndex = s.readByte();
            train.modelIndex = s.readByte();
            // Trail effects are not saved; each loaded train gets a new one.
            train.trail = new TrailEffect(train);
            g.trains.addElement(train);
        }

        i = s.readShort();
        for (i1 = 0; i1 < i; i1++) {
            Junction junction = new Junction();
            byte kind = s.readByte();
            // Kind 1 is a track plus offset, kind 2 is a pair of tracks, and any other kind is a
            // grid cell. writeState picks the kind by checking fromNode first, then nodeA.
            if (kind == 1) {
                junction.fromNode = readTrack(g, s);
                junction.offset = s.readInt();
            } else if (kind == 2) {
                junction.nodeA = readTrack(g, s);
                junction.nodeB = readTrack(g, s);
            } else {
                byte col = s.readByte();
                byte row = s.readByte();
                // The stream holds the column first, but cells is indexed by row first.
                junction.cell = g.grid.cells[row][col];
            }
            g.crashes.addElement(junction);
        }

        // Clears every listener's enabled flag, so listeners missing from the stream keep false.
        for (i1 = 0; i1 < g.listeners.size(); i1++) {
            ((Listener) g.listeners.get(i1)).enabled = false;
        }

        // Entries are keyed by saveKey; the empty string written after them ends the loop.
        while (!((key = s.readUTF()).length() == 0)) {
            // Each listener reads its own payload, so the bytes it reads must match what its save
            // wrote.
            Listener listener = Listener.find(g, key);
            listener.enabled = s.readBoolean();
            listener.load(s);
        }
        // The mode selected by config.values[33] reads the last part of the stream, matching the
        // mode that saved it.
        g.modes[g.config.values[33]].load(s);
        g.view.loadMap();
    }

    /**
     * Expects stations and slots to hold at least config.values[13] entries each.
     */
    public static void writeState(Model g, DataOutputStream s) throws IOException {
        s.writeInt(version);
        s.writeInt(g.score + g.pendingScore);
        // Integer division. For example, a tick of 1000 with values[5] of 30 writes 33. A
        // values[5] of zero throws ArithmeticException.
        s.writeInt((int) (g.tick / (long) g.config.values[5]));
        s.writeInt(g.difficulty);
        s.writeLong(g.tick);
        for (Map.Entry entry : (Set<Map.Entry>) g.settings.entrySet()) {
            if (((String) entry.getKey()).length() != 0) {
                s.writeUTF((String) entry.getKey());
                s.writeUTF((String) entry.getValue());
            }
        }

        s.writeUTF("");
        Settings settings = g.config;
        for (int i = 0; i < settings.values.length; i++) {
            s.writeInt(settings.values[i]);
        }

        for (int j = 0; j < settings.values[13]; j++) {
            // A length of 0 means no data, and readState turns it back into null.
            if (settings.slots[j] == null || settings.slots[j].length == 0) {
                s.writeShort(0);
            } else {
                s.writeShort(settings.slots[j].length);
                s.write(settings.slots[j]);
            }
        }

        s.writeInt(g.nextTrainDelay);
        s.writeByte(g.openStations);
        for (int k = 0; k < g.config.values[13]; k++) {
            Station station = g.stations[k];
            s.writeByte((byte) station.color);
            // Writes 1 only for stations off column 0. row/2 undoes the doubling in initStation:
            // for example, row index 7 writes 3, and initStation rebuilds 3*2+1 = 7 for a
            // left-edge station.
            s.writeByte(station.cell.col != 0 ? 1 : 0);
            s.writeByte((byte) (station.cell.row / 2));
            // In initStation, topSide stations use links[0] on the left and links[3] on the right,
            // so directions 0 and 3 are saved as topSide true.
            s.writeByte(station.branch.dirId == 0 || station.branch.dirId == 3 ? 1 : 0);
            s.writeInt(station.trainId);
            s.writeInt(station.waitTime);
            s.writeInt(station.timer);
        }

        // No count is written; readState loops over its own rebuilt tracks list, so both lists
        // must have the same size.
        for (int l = 0; l < g.tracks.size(); l++) {
            TrainTrack track = (TrainTrack) g.tracks.elementAt(l);
            writeTrack(track, s);
            track.writeState(s);
        }

        s.writeShort(g.trains.size());
        for (int i1 = 0; i1 < g.trains.size(); i1++) {
            Train train = (Train) g.trains.elementAt(i1);
            s.writeByte(train.trainType);
            s.writeByte(train.carCount);
            s.writeByte(train.pieceCount);
            s.writeDouble(train.position);
            s.writeDouble(train.speed);
            s.writeDouble(train.maxSpeed);
            s.writeDouble(train.acceleration);
            s.writeByte((byte) (train.reversed ? 1 : 0));
            s.writeInt(train.waitTicks);
            s.writeInt(train.stopIndex);
            for (int j1 = 0; j1 < train.carCount; j1++) {
                s.writeByte((byte) train.carOffsets[j1]);
            }

            for (int k1 = 0; k1 < train.carCount + 1; k1++) {
                s.writeInt(train.carTrackIdx[k1]);
                s.writeInt(train.carTrackPos[k1]);
            }

            // Written as one byte and read back as a signed byte, so the count must stay below 128
            // to load correctly.
            s.writeByte(train.tracks.length);
            for (int l1 = 0; l1 < train.tracks.length; l1++) {
                writeTrack(train.tracks[l1], s);
                s.writeByte(train.trackForward[l1] ? 1 : 0);
                s.writeInt(train.trackLengths[l1]);
                s.writeInt(train.trackStartOffsets[l1]);
                s.writeInt(train.trackEndOffsets[l1]);
            }

            s.writeByte((byte) train.targetIndex);
            s.writeByte((byte) train.modelIndex);
        }

        s.writeShort(g.crashes.size());
        for (int j2 = 0; j2 < g.crashes.size(); j2++) {
            Junction junction = (Junction) g.crashes.elementAt(j2);
            if (junction.fromNode != null) {
                s.writeByte(1);
                writeTrack(junction.fromNode, s);
                s.writeInt(junction.offset);
            } else if (junction.nodeA != null) {
                s.writeByte(2);
                writeTrack(junction.nodeA, s);
                writeTrack(junction.nodeB, s);
            } else {
                s.writeByte(0);
                s.writeByte(junction.cell.col);
                s.writeByte(junction.cell.row);
            }
        }

        for (int k2 = 0; k2 < g.listeners.size(); k2++) {
            Listener listener = (Listener) g.listeners.get(k2);
            // Listeners without a saveKey are not saved and load back with enabled false.
            if (listener.saveKey != null) {
                s.writeUTF(listener.saveKey);
                s.writeBoolean(listener.enabled);
                listener.save(s);
            }
        }

        s.writeUTF("");
        g.modes[g.config.values[33]].save(s);
    }

    // A track is stored as its 1-based index in tracks, or as the negated 1-based index in stationTracks.
    public static void writeTrack(TrainTrack track, DataOutputStream out) throws IOException {
        // For example, index 0 in tracks is written as 1, and index 2 in stationTracks as -3. Zero
        // is never written, which lets readTrack treat it as an error. A track found in neither
        // list throws.
        int i = track.world.tracks.indexOf(track);
        if (i >= 0) {
            i++;
        } else {
            i = track.world.stationTracks.indexOf(track);
            if (i >= 0) {
                i = -(i + 1);
            } else {
                throw new RuntimeException("RYRdWr.writeTrk()");
            }
        }
        out.writeShort((short) i);
    }

    public static TrainTrack readTrack(Model game, DataInputStream in)
            throws IOException {
        TrainTrack track = null;
        // Inverse of writeTrack: 1 resolves to tracks[0], and -3 to stationTracks[2].
        int i = in.readShort();
        if (i > 0) {
            track = (TrainTrack) game.tracks.get(i - 1);
        } else if (i < 0) {
            track = (TrainTrack) game.stationTracks.get(-i - 1);
        } else {
            throw new RuntimeException("RYRdWr.readTrk()");
        }
        return track;
    }

    static {
        version = 21;
    }
}
