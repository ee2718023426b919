/*
 * Builds the playing grid from two config values as a checkerboard of Cell objects whose links
 * create TrainTrack objects in two buildTracks passes. After building, it unlinks some tracks near
 * the edges and locks every track reached from the first and last columns. It then gathers each
 * remaining track once into model.tracks. build appends to model.tracks without clearing it, so
 * Model.startLevel clears the level before calling it.
 */
package game.rail;

import java.util.Iterator;
import java.util.TreeSet;

public final class Grid
{
    public Cell[][] cells;
    public int      cols;
    public int      rows;

    public Model model;

    public Grid(Model m)
    {
        this.model = m;
        this.model.grid = this;
    }

    /**
     * Drops the cell array and sizes; Model.clearLevel calls it after unlinking every track, so
     * the next build starts empty.
     */
    public final void reset()
    {
        cells = null;
        cols  = 0;
        rows  = 0;
    }

    /**
     * Unlinks up to four tracks in row 0 and the last row, and up to two per row from the first
     * and last columns. Each track is removed from both TrackDirection slots it occupies (dir1 at
     * index direction, dir2 at index sequence), so the collecting scan in build no longer reaches
     * it.
     */
    private void clearEdgeLinks()
    {
        for (int i = 0; i < 2; i++)
        {
            // The first pass uses column 1; the second uses cols - 5 for an even width and cols -
            // 4 for an odd one. For example, cols 10 gives 5 and cols 11 gives 7, both odd
            // columns, which row 0 holds.
            int col = (i == 0) ? 1 : ((cols % 2 == 0)? cols - 5: cols - 4);
            if (cells[0][col] != null)
            {
                if (cells[0][col].links[1] != null && cells[0][col].links[1].tracks[0] != null)
                {
                    TrainTrack tt = cells[0][col].links[1].tracks[0];
                    tt.dir1.tracks[tt.direction] = null;
                    tt.dir2.tracks[tt.sequence] = null;
                    this.model.tracks.removeElement(tt);
                }
            }
            if (cells[this.rows - 1][col] != null)
            {
                if (cells[this.rows - 1][col].links[0] != null && cells[this.rows - 1][col].links[0].tracks[2] != null)
                {
                    TrainTrack tt = cells[this.rows - 1][col].links[0].tracks[2];
                    tt.dir1.tracks[tt.direction] = null;
                    tt.dir2.tracks[tt.sequence] = null;
                    this.model.tracks.removeElement(tt);
                }
            }
        }
        for (int i = 0; i < rows; i++)
        {
            if (cells[i][0] != null)
            {
                if (cells[i][0].links[1] != null && cells[i][0].links[1].tracks[2] != null)
                {
                    TrainTrack tt = cells[i][0].links[1].tracks[2];
                    tt.dir1.tracks[tt.direction] = null;
                    tt.dir2.tracks[tt.sequence] = null;
                    this.model.tracks.removeElement(tt);
                }
            }
            if (cells[i][this.cols - 1] != null)
            {
                if (cells[i][this.cols - 1].links[2] != null &&
                    cells[i][this.cols - 1].links[2].tracks[0] != null)
                {
                    TrainTrack tt = cells[i][this.cols - 1].links[2].tracks[0];
                    tt.dir1.tracks[tt.direction] = null;
                    tt.dir2.tracks[tt.sequence] = null;
                    this.model.tracks.removeElement(tt);
                }
            }
        }
    }

    public final void build()
    {
        // Example: values[26] 5 and values[27] 3 give a 3-row, 5-column array, indexed as
        // cells[row][col] throughout.
        this.cols = this.model.config.values[26];
        this.rows = this.model.config.values[27];
        System.out.println("RYGrid.iinit() " + this.cols + " " + this.rows);

        cells = new Cell[rows][];
        for (int i = 0; i < rows; i++)
        {
            cells[i] = new Cell[cols];
            // Even rows start at column 1 and odd rows at column 0, stepping by 2. With cols 5,
            // row 0 holds cells at columns 1 and 3 and row 1 at columns 0, 2 and 4; the other
            // slots stay null.
            for (int j = ((i & 0x01) == 0)? 1: 0; j < cols; j += 2)
            {
                cells[i][j] = new Cell(this, j, i);
            }
        }
        
        // Every cell gets buildTracks(false) before any cell gets buildTracks(true). The two passes
        // are never interleaved.
        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < cols; j++)
            {
                if (cells[i][j] != null) cells[i][j].buildTracks(false);
            }
        }
        
        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < cols; j++)
            {
                if (cells[i][j] != null) cells[i][j].buildTracks(true);
            }
        }
        
        // remove links to edge cells
        this.clearEdgeLinks();

        // zablokuj wszystkie kierunki dla wszystkich skrajnych komorek
        for (int i = 0; i < rows; i++)
        {
            // A step of cols - 1 visits only column 0 and the last column. Every track in the
            // three checked slots of each link of those cells is marked locked, and Solver skips
            // locked tracks.
            for (int j = 0; j < cols; j += cols - 1)
            {
                if (cells[i][j] != null)
                {
                    Cell c = cells[i][j];
                    for (int k = 0; k < c.links.length; k++)
                    {
                        if (c.links[k] == null) continue;
                        for (int l = 0; l < 3; l++)
                        {
                            if (c.links[k].tracks[l] != null)
                            {
                                c.links[k].tracks[l].locked = true;
                            }
                        }
                    }
                }
            }
        }
        // wyszukaj wszystkie tracks
        TreeSet tracks = new TreeSet();
        // A track is reachable from both of its directions, so the TreeSet keeps one copy. It also
        // fixes, by TrainTrack's natural ordering, the order of model.tracks, which Model matches
        // against config.slots bytes by index.
        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < cols; j++)
            {
                if (cells[i][j] != null)
                {
                    Cell c = cells[i][j];
                    for (int k = 0; k < 4; k++)
                    {
                        if (c.links[k] == null) continue;
                        TrackDirection td = c.links[k];
                        for (int l = 0; l < 3; l++)
                        {
                            if (td.tracks[l] != null)
                            {
                                tracks.add(td.tracks[l]);
                            }
                        }
                    }
                }
            }
        }
        // dodaj je do listy
        for (Iterator i = tracks.iterator(); i.hasNext();)
        {
            TrainTrack tt = (TrainTrack) i.next();
            // Debug output only: a collected track missing either end is still added.
            if (tt.dir1 == null)
            {
                System.out.println("RYGrid.iinit() 1111111111");
            }
            if (tt.dir2 == null)
            {
                System.out.println("RYGrid.iinit() 22222222222");
            }
            this.model.tracks.addElement(tt);
        }
    }
}
