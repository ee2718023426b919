package game.rail;

/**
 * A crash mark, kept in Model.crashes. Kind 1 has fromNode set: a point offset along one track.
 * Kind 2 has nodeA and nodeB: two tracks that cross. Otherwise cell holds the grid cell where
 * trains met.
 */
public final class Junction
{
    public TrainTrack fromNode;
    public int        offset;
    public TrainTrack nodeA;
    public TrainTrack nodeB;
    public Cell       cell;

    /**
     * Gives the mark's position as fractions of the board, which callers multiply by scaleX and
     * scaleY and shift by offsetX and offsetY. Kind 2 takes the middle of the four track ends.
     */
    public final void computePosition(Model m, Offset o)
    {
        if (fromNode != null)
        {
            BoardRenderer r = m.controller;
            fromNode.computePosition(offset, o);
            o.offsetX = (o.offsetX - r.offsetX) / r.scaleX;
            o.offsetY = (o.offsetY - r.offsetY) / r.scaleY;
        }
        else if (nodeA != null)
        {
            o.offsetX = (nodeA.startX + nodeA.endX + nodeB.startX + nodeB.endX) / 4.0;
            o.offsetY = (nodeA.startY + nodeA.endY + nodeB.startY + nodeB.endY) / 4.0;
        }
        else
        {
            o.offsetX = cell.col / (double) m.grid.cols;
            o.offsetY = cell.row / (double) m.grid.rows;
        }
    }
}
