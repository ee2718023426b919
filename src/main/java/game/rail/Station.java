/*
 * Represents a station on the left or right edge of the grid. The constructor gives each station a
 * random row order. initStation attaches the station to an edge cell and builds a chain of
 * off-grid cells and TrainTrack pieces leading outward from it. The send methods spawn a train or
 * telegram only when the first off-grid piece is clear. The occupancy checks scan every train's
 * first pieceCount tracks.
 */
package game.rail;

import java.util.Vector;

public final class Station {

    public int index;
    /**
     * -1 means no train is waiting; sendTrain passes the value as the model index and then resets
     * it.
     */
    public int trainId;
    public int waitTime;
    public int timer;
    public int order[];
    public TrainTrack[] tracks;
    public TrainTrack track;
    private TrainTrack altTrack;
    public Cell cell;
    public TrackDirection branch;
    public int color;
    public Model game;
    /**
     * Shared by all stations and filled once, on the first construction.
     */
    public static int offsetX[];
    public static int offsetY[];

    public Station(Model game, int index) {
        this.game = game;
        this.index = index;
        color = index;
        trainId = -1;
        order = new int[game.clock.buildingRows];
        if (offsetX == null) {
            offsetX = new int[]{
                10, 15, -10, 20, 0, -20, -20, -20
            };
            offsetY = new int[]{
                -10, -30, 10, -20, 0, 15, -20, 10
            };
        }
        Vector vector = new Vector();
        for (int i = 0; i < order.length; i++) {
            vector.add(new IndexHolder(i));
        }

        // Fill order with a random permutation of 0..order.length-1
        for (int i = 0; i < order.length; i++) {
            // Each pick removes its entry, so no value repeats. For example, with 3 rows and picks
            // 1, 1, 0 from {0,1,2}, the order becomes {1,2,0}.
            int idx = game.rand.nextInt(vector.size());
            int val = ((IndexHolder) vector.get(idx)).index;
            vector.removeElementAt(idx);
            order[i] = val;
        }

    }

    /**
     * row is half of the grid row; the grid must already be built.
     */
    public final void initStation(int row, boolean atRightEdge, boolean topSide) {
        game.backgroundValid = false;
        int col = 0;
        if (atRightEdge) {
            col = game.config.values[26] - 1;
        }
        // The offset is 0 only for a right-edge station when values[26] is even. For example, row
        // 3 on the left edge gives 7; on the right edge with 10 columns it gives 6 at column 9.
        int rowIdx = (row << 1) + (atRightEdge && (game.config.values[26] % 2) == 0 ? 0 : 1);
        this.cell = game.grid.cells[rowIdx][col];
        System.out.println("RYStation.initSt() is_A " + topSide + " pos " + row + " row " + rowIdx + " col " + col + " junk " + this.cell);
        // Integer arithmetic: for example, values 3, 4 and 5 give 3*4/5 + 2 = 4 pieces.
        int idx1 = (game.config.values[12] * game.config.values[8]) / game.config.values[9] + 2;
        tracks = new TrainTrack[idx1];
        Cell cells[] = new Cell[idx1];
        for (int i = 0; i < idx1; i++) {
            cells[i] = new Cell(game.grid);
            tracks[i] = new TrainTrack(game, index, topSide);
            // The extra cells lie outside the grid: columns -1, -2, ... on the left, or cols,
            // cols+1, ... on the right. Their rows step away from the edge cell, down for topSide
            // and up otherwise.
            if (col == 0) {
                // Off-grid cells take columns -1, -2, and so on, on the left, or grid.cols,
                // grid.cols+1, and so on, on the right.
                cells[i].col = -(i + 1);
            } else {
                cells[i].col = game.grid.cols + i;
            }
            if (topSide) {
                cells[i].row = rowIdx + i + 1;
            } else {
                cells[i].row = rowIdx - (i + 1);
            }
        }

        int sourceDir = -1;
        int targetDir = -1;
        // Each case picks the edge link plus an opposite direction pair: 0 with 2, 1 with 3, 3
        // with 1, or 2 with 0.
        if (col == 0 && topSide) {
            branch = this.cell.links[0];
            sourceDir = 0;
            targetDir = 2;
        }
        if (col == 0 && !topSide) {
            branch = this.cell.links[1];
            sourceDir = 1;
            targetDir = 3;
        }
        if (col != 0 && topSide) {
            branch = this.cell.links[3];
            sourceDir = 3;
            targetDir = 1;
        }
        if (col != 0 && !topSide) {
            branch = this.cell.links[2];
            sourceDir = 2;
            targetDir = 0;
        }
        // The main track is slot 1 of the branch; altTrack is the first other non-null slot, if
        // there is one.
        track = branch.tracks[1];
        for (int i = 0; i < 3; i++) {
            if (branch.tracks[i] != null && branch.tracks[i] != track) {
                altTrack = branch.tracks[i];
                break;
            }
        }

        for (int i = 0; i < idx1; i++) {
            Cell c = cells[i];
            c.links[sourceDir] = new TrackDirection(c, sourceDir);
            Cell prevCell;
            if (i == 0) {
                prevCell = this.cell;
            } else {
                prevCell = cells[i - 1];
            }
            // For i = 0, this replaces the edge cell's outward link with a new direction that
            // belongs to the first off-grid track.
            prevCell.links[targetDir] = new TrackDirection(prevCell, targetDir);
            TrackDirection prevDir = prevCell.links[targetDir];
            TrackDirection linkDir = c.links[sourceDir];
            TrainTrack t = tracks[i];
            // dir1 is the end farther left: the new cell's link on the left edge, and the previous
            // cell's link on the right edge.
            if (col == 0) {
                t.dir1 = linkDir;
                t.dir2 = prevDir;
            } else {
                t.dir1 = prevDir;
                t.dir2 = linkDir;
            }
            t.dir1.tracks[1] = t;
            t.dir2.tracks[1] = t;
            t.dir1.occupant = t;
            t.dir2.occupant = t;
        }

        // Every branch track starts paused and unlocked; only stations with an index below
        // initialOpenStations unpause them and enable the main track.
        for (int i = 0; i < 3; i++) {
            if (branch.tracks[i] != null) {
                branch.tracks[i].paused = true;
                branch.tracks[i].locked = false;
            }
        }

        if (index < game.config.initialOpenStations()) {
            for (int i = 0; i < 3; i++) {
                if (branch.tracks[i] != null) {
                    branch.tracks[i].paused = false;
                }
            }
            track.setEnabled(true);
        }

    }

    public final boolean hasTrainOnTrack() {
        boolean result = false;
        for (int i = 0; i < game.trains.size(); i++) {
            Train train = (Train) game.trains.get(i);
            for (int j = 0; j < train.pieceCount; j++) {
                // Compares against tracks[0], the piece next to the edge cell. The break leaves
                // only the inner loop, but result stays true.
                if (train.tracks[j] != tracks[0]) {
                    continue;
                }
                result = true;
                break;
            }

        }

        return result;
    }

    /**
     * When blocked, returns false and keeps trainId. Only when flag is set is event 13 dispatched.
     */
    public final boolean sendTrain(boolean flag) {
        boolean result = false;
        if (hasTrainOnTrack()) {
            game.view.playSound("train_err");
        } else {
            int modelIndex = trainId;
            trainId = -1;
            waitTime = 0;
            Train train = new Train(game, index, modelIndex, 0);
            if (flag) {
                Listener.dispatch(game, 13, train);
            }
            game.view.playSound("train_ok");
            result = true;
        }
        return result;
    }

    public final boolean hasTrainNear() {
        boolean tonodeoccupiedtrack = false;
        TrainTrack linkedTrack = null;
        // The neighbour across the node is checked only when both tracks are free and the node
        // does not have two free tracks.
        if (track.isFree()) {
            TrackDirection nodeDir = track.getOpposite(branch);
            if (nodeDir != null
                    && nodeDir.occupant != null
                    && nodeDir.occupant.isFree()
                    && !nodeDir.hasTwoFreeTracks()) {
                linkedTrack = nodeDir.occupant;
            }
        }

        for (int i = 0; i < game.trains.size(); i++) {
            Train train = (Train) game.trains.get(i);
            for (int j = 0; j < train.pieceCount; j++) {
                if (train.tracks[j] != track
                        && train.tracks[j] != altTrack
                        && (linkedTrack == null || train.tracks[j] != linkedTrack)) {
                    continue;
                }
                tonodeoccupiedtrack = true;
                break;
            }

        }

        return tonodeoccupiedtrack;
    }

    public final boolean sendTelegram() {
        boolean result = true;
        if (hasTrainOnTrack()) {
            game.view.playSound("telega_err");
            result = false;
        } else {
            new Train(game, index, -1, 1);
            // The cost is taken from pendingScore, which writeState adds into the saved score.
            game.pendingScore -= game.config.values[21];
            game.view.playSound("telega_ok");
        }
        return result;
    }

    public final Point getPosition() {
        Point result = new Point();
        // Screen position is the controller offset plus the tile size times the cell coordinate;
        // for example, column 0 gives offsetX.
        result.pointX = game.controller.offsetX + game.controller.tileWidth * cell.col;
        result.pointY = game.controller.offsetY + game.controller.tileHeight * cell.row;
        return result;
    }
}
