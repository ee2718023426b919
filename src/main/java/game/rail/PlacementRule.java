/*
 * Provides the placement checks used by spells that act on trains and leaves onOrder, which
 * receives a Witch, to subclasses. isValidPlacement requires the current mode to accept the train
 * and both ends of every piece's track to lie within the grid columns.
 */
package game.rail;

public abstract class PlacementRule extends Spell 
{
    public PlacementRule(Model game) 
    {
        super(game);
    }
    public abstract void onOrder(Witch witch);
    public final boolean isValidPlacement(Train train)
    {
        boolean success = state.currentMode().accepts(train);
        if (!success) return false;
        for (int i=0; i<train.pieceCount; i++)
        {
            TrainTrack t = train.tracks[i];
            if (t.dir1.cell.col < 0 || t.dir2.cell.col < 0) return false;
            if (t.dir1.cell.col > state.grid.cols-1 || t.dir2.cell.col > state.grid.cols-1) return false;
        }
        return success;
    }
    public final boolean canSpawnOn(Train t)
    {
        // The train needs two or more cars, trainType 0 and acceptance by the mode. The first
        // piece touching column 0 or the last column decides: its shape must be 0, 2, 4 or 5, and
        // the train must be unreversed at the left edge and reversed at the right. With no edge
        // piece the result is true.
        boolean canStart = t.carCount >= 2 && t.trainType == 0 && state.currentMode().accepts(t);
        if (!canStart) return false;
        for (int i=0; i<t.pieceCount; i++)
        {
            TrainTrack tr = t.tracks[i];
            // left edge: only when not reversed
            if (tr.dir1.cell.col <= 0 || tr.dir2.cell.col <= 0)
            {
                canStart = tr.shape == 0 || tr.shape == 2 ||
                        tr.shape == 4 || tr.shape == 5;
                return canStart && !t.reversed;
            }
            // right edge: only when reversed
            if (tr.dir1.cell.col >= state.grid.cols-1 || tr.dir2.cell.col >= state.grid.cols-1)
            {
                canStart = tr.shape == 0 || tr.shape == 2 ||
                        tr.shape == 4 || tr.shape == 5;
                return canStart && t.reversed;
            }
        }
        return canStart;
    }
}
