/*
 * Represents one grid position with up to four TrackDirection links in slots 0 to 3. Grid.build
 * creates cells only at checkerboard positions and then asks them to build their tracks in two
 * passes. The grid-only constructor leaves col and row at -1 and all link slots empty.
 */
package game.rail;

public final class Cell 
{
    public TrackDirection[] links;
    public int              col;
    public int              row;
    public Grid      grid;

    public Cell(Grid grid)
    {
        this.grid = grid;
        this.links = new TrackDirection[4];
        this.col = -1;
        this.row = -1;
    }

    public Cell(Grid g, int x, int y)
    {
        this.col = x;
        this.row = y;
        this.grid = g;
        this.links = new TrackDirection[4];
        // Slots 0 and 1 are created only when the cell is not in the last column, and slots 2 and
        // 3 only when it is not in column 0. A cell in either edge column therefore has two empty
        // slots, and callers null-check each slot.
        if (this.col < this.grid.cols - 1)
        {
            this.links[0] = new TrackDirection(this, 0);
        }
        if (this.col < this.grid.cols - 1)
        {
            this.links[1] = new TrackDirection(this, 1);
        }
        if (this.col > 0)
        {
            this.links[2] = new TrackDirection(this, 2);
        }
        if (this.col > 0)
        {
            this.links[3] = new TrackDirection(this, 3);
        }
    }

    /**
     * Forwards the flag to each non-null link in slot order 0 to 3.
     */
    public final void buildTracks(boolean link)
    {
        if (this.links[0] != null)
        {
            links[0].buildTracks(link);
        }
        if (this.links[1] != null)
        {
            links[1].buildTracks(link);
        }
        if (this.links[2] != null)
        {
            links[2].buildTracks(link);
        }
        if (this.links[3] != null)
        {
            links[3].buildTracks(link);
        }
    }
}
