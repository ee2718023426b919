/*
 * Holds one direction of a grid cell: the cell, up to three track slots and an occupant track.
 * buildTracks(false) creates the tracks this direction owns, and buildTracks(true) fills other
 * slots with tracks owned by directions of nearby cells, so a track is shared by the directions at
 * both its ends. hasTwoFreeTracks reports whether at least two slots hold free tracks.
 */
package game.rail;

public final class TrackDirection
{
	public Cell cell;
	public int dirId;
	public TrainTrack tracks[];
	public TrainTrack occupant;

	public TrackDirection(Cell c, int d)
	{
		cell = c;
		dirId = d;
		tracks = new TrainTrack[3];
	}

	/**
	 * Counts non-null free tracks and returns as soon as it finds the second; zero or one free
	 * track gives false.
	 */
	public final boolean hasTwoFreeTracks()
	{
		int c = 0;
		for (int i=0; i<3; i++)
		{
			if (tracks[i] == null || !tracks[i].isFree()) continue;
			if (++c > 1) return true;
		}
		return false;
	}

	/**
	 * With link, links slots to tracks created by neighbouring cells' directions and registers
	 * this as their second end. Those tracks must already exist, or setSecondDir is called on
	 * null. Otherwise it creates the tracks this direction owns. Bounds checks keep every track
	 * inside the grid. Cells are indexed [row][col].
	 */
	public final void buildTracks(boolean link)
	{
		// Id 0 owns slots 1 and 2, id 1 owns all three, id 2 owns slot 0, and id 3 owns none and
		// gets every slot by linking.
		switch (dirId)
		{
		case 0:
		{
			int col = cell.col;
			int row = cell.row;
			int cols = cell.grid.cols;

			// The link checks mirror the creating side: cells[row-2][col].links[1] creates its
			// tracks[2] when its row is below rows-2, which row-2 always is, so only row > 1 needs
			// checking.
			if (link)
			{
				if (row > 1)
				{
					tracks[0] = cell.grid.cells[row - 2][col].links[1].tracks[2];
					tracks[0].setSecondDir(this, 0);
				}
				break;
			}
			if (row > 0 && col < cols - 1) tracks[1] = new TrainTrack(this, 1);
			if (col < cols - 2) tracks[2] = new TrainTrack(this, 2);
			break;
		}

		case 1:
		{
			int col = cell.col;
			int row = cell.row;
			int cols = cell.grid.cols;
			int rows = cell.grid.rows;

			if (!link)
			{
				if (col < cols - 2) tracks[0] = new TrainTrack(this, 0);
				if (row < rows - 1) tracks[1] = new TrainTrack(this, 1);
				if (row < rows - 2) tracks[2] = new TrainTrack(this, 2);
			}
			break;
		}

		case 2:
		{
			int col = cell.col;
			int row = cell.row;
			int rows = cell.grid.rows;

			if (link)
			{
				if (row < rows - 1 && col > 0)
				{
					// For example, at row 3 and column 4, slot 1 comes from cell [4][3] links[0]
					// and slot 2 from cell [3][2] links[1].
					tracks[1] = cell.grid.cells[row + 1][col - 1].links[0].tracks[1];
					tracks[1].setSecondDir(this, 1);
				}
				if (col > 1)
				{
					tracks[2] = cell.grid.cells[row][col - 2].links[1].tracks[0];
					tracks[2].setSecondDir(this, 2);
				}
				break;
			}
			if (row < rows - 2) tracks[0] = new TrainTrack(this, 0);
			break;
		}

		case 3:
		{
			int col = cell.col;
			int row = cell.row;

			if (link)
			{
				if (col > 1)
				{
					tracks[0] = cell.grid.cells[row][col - 2].links[0].tracks[2];
					tracks[0].setSecondDir(this, 0);
				}
				if (row > 0 && col > 0)
				{
					tracks[1] = cell.grid.cells[row - 1][col - 1].links[1].tracks[1];
					tracks[1].setSecondDir(this, 1);
				}
				if (row > 1)
				{
					tracks[2] = cell.grid.cells[row - 2][col].links[2].tracks[0];
					tracks[2].setSecondDir(this, 2);
				}
			}
			break;
		}
		}
	}

	@Override
	public final String toString()
	{
		return "RYDir: id=" + dirId + " y=" + cell.row + " x=" + cell.col + " tracks=" + tracks[0] + "," + tracks[1] + "," + tracks[2];
	}
}
