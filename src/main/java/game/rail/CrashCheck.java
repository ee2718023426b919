package game.rail;

import java.util.Vector;

/**
 * Crash detection, run once a tick after every train has moved. Two trains crash when they
 * overlap on one track (kind 1), when they are both over the point where two curves cross
 * (kind 2), or when they both reach one grid cell other than from the two sides of one line
 * (kind 0). A span on a track is trackStartOffsets..trackEndOffsets, counted from dir1.
 */
public final class CrashCheck
{
    public Model game;

    public CrashCheck(Model m)
    {
        this.game = m;
    }

    /**
     * The recorded crash at a spot, or null. With other null it matches kind 1 on t at offset,
     * otherwise kind 2 on the pair t and other in either order.
     */
    public final Junction findConnection(TrainTrack t, int offset, TrainTrack other)
    {
        for (int i = 0; i < game.crashes.size(); i++)
        {
            Junction j = (Junction) game.crashes.elementAt(i);
            if (other == null)
            {
                if (j.fromNode == t && j.offset == offset)
                {
                    return j;
                }
            }
            else if ((j.nodeA == t && j.nodeB == other) || (j.nodeA == other && j.nodeB == t))
            {
                return j;
            }
        }
        return null;
    }

    /**
     * Handcars first clear the crash flag on their tracks. Every pair of trains that meet is then
     * recorded (once per spot) and set on fire, and the trains are crashed after all pairs are
     * checked. Tracks of a recorded kind 2 or kind 0 crash get the occupied flag.
     */
    public final void checkAllCrashes()
    {
        Vector wrecked = new Vector();

        for (int i = 0; i < game.trains.size(); i++)
        {
            Train t = (Train) game.trains.elementAt(i);
            for (int k = 0; t.trainType == 1 && k < t.pieceCount; k++)
            {
                t.tracks[k].occupied = false;
            }
        }
        for (int i = 0; i < game.trains.size(); i++)
        {
            Train a = (Train) game.trains.elementAt(i);
            for (int n = i + 1; n < game.trains.size(); n++)
            {
                Train b = (Train) game.trains.elementAt(n);
                Junction j = meet(a, b);
                if (j == null)
                {
                    continue;
                }
                Junction old = (j.fromNode != null) ? findConnection(j.fromNode, j.offset, null)
                        : (j.nodeA != null) ? findConnection(j.nodeA, 0, j.nodeB) : findCell(j.cell);
                if (old == null)
                {
                    game.onCrash(j);
                }
                else
                {
                    j = old;
                }
                new FireEffect(game, j);
                if (j.fromNode == null && game.crashes.contains(j))
                {
                    if (j.nodeA != null)
                    {
                        j.nodeA.occupied = true;
                        j.nodeB.occupied = true;
                    }
                    else
                    {
                        markCell(a, j.cell);
                        markCell(b, j.cell);
                    }
                }
                if (!wrecked.contains(a))
                {
                    wrecked.addElement(a);
                }
                if (!wrecked.contains(b))
                {
                    wrecked.addElement(b);
                }
            }
        }
        for (int i = 0; i < wrecked.size(); i++)
        {
            game.crashTrain((Train) wrecked.elementAt(i));
        }
    }

    private Junction findCell(Cell c)
    {
        for (int i = 0; i < game.crashes.size(); i++)
        {
            Junction j = (Junction) game.crashes.elementAt(i);
            if (j.fromNode == null && j.nodeA == null && j.cell == c)
            {
                return j;
            }
        }
        return null;
    }

    /**
     * Returns the crash of a and b, or null. A shared track wins over a crossing or a cell.
     */
    private Junction meet(Train a, Train b)
    {
        Junction j = null;
        for (int i = 0; i < a.pieceCount; i++)
        {
            for (int k = 0; k < b.pieceCount; k++)
            {
                TrainTrack p = a.tracks[i];
                TrainTrack q = b.tracks[k];
                if (p == q)
                {
                    int from = Math.max(a.trackStartOffsets[i], b.trackStartOffsets[k]);
                    int to   = Math.min(a.trackEndOffsets[i], b.trackEndOffsets[k]);
                    if (from <= to)
                    {
                        j = new Junction();
                        j.fromNode = p;
                        j.offset = (from + to) / 2;
                        return j;
                    }
                }
                else if (j == null && (crosses(a, i, b, k) || crosses(b, k, a, i)))
                {
                    j = new Junction();
                    j.nodeA = p;
                    j.nodeB = q;
                }
                else if (j == null)
                {
                    Cell c = sharedCell(a, i, b, k);
                    if (c != null)
                    {
                        j = new Junction();
                        j.cell = c;
                    }
                }
            }
        }
        return j;
    }

    /**
     * True when piece i of h is a curve between (c,r) and (c+2,r) (shape 0 or 2, dir1 on the
     * left), piece k of v a curve between (c+1,r-1) and (c+1,r+1) (shape 1 or 3, dir1 on top),
     * and both spans cover the crossing. The curves are quarter circles, so they cross a third of
     * the way along each: from the left at 2/3 for shape 1 and 1/3 for shape 3, from the top at
     * 1/3 for shape 0 and 2/3 for shape 2.
     */
    private static boolean crosses(Train h, int i, Train v, int k)
    {
        TrainTrack th = h.tracks[i];
        TrainTrack tv = v.tracks[k];
        if ((th.shape != 0 && th.shape != 2) || (tv.shape != 1 && tv.shape != 3))
        {
            return false;
        }
        if (tv.dir1.cell.col != th.dir1.cell.col + 1 || tv.dir1.cell.row != th.dir1.cell.row - 1)
        {
            return false;
        }
        int at = th.getLength() * (tv.shape == 1 ? 2 : 1) / 3;
        int atV = tv.getLength() * (th.shape == 0 ? 1 : 2) / 3;
        return h.trackStartOffsets[i] <= at && at <= h.trackEndOffsets[i]
                && v.trackStartOffsets[k] <= atV && atV <= v.trackEndOffsets[k];
    }

    /**
     * The ends of piece i that the train's span reaches, dir1 first; null for an end not reached.
     */
    private static TrackDirection[] ends(Train t, int i)
    {
        TrainTrack p = t.tracks[i];
        return new TrackDirection[] {
            t.trackStartOffsets[i] == 0 ? p.dir1 : null,
            t.trackEndOffsets[i] == p.getLength() ? p.dir2 : null
        };
    }

    /**
     * The grid cell that piece i of a and piece k of b both reach, or null. Ends on the two
     * opposite links of a cell are one line, where trains meet on a shared track instead.
     */
    private Cell sharedCell(Train a, int i, Train b, int k)
    {
        TrackDirection[] ea = ends(a, i);
        TrackDirection[] eb = ends(b, k);
        for (int x = 0; x < 2; x++)
        {
            for (int y = 0; y < 2; y++)
            {
                if (ea[x] == null || eb[y] == null || ea[x].cell != eb[y].cell)
                {
                    continue;
                }
                Cell c = ea[x].cell;
                if (c.col >= 0 && c.col < game.grid.cols && Math.abs(ea[x].dirId - eb[y].dirId) != 2)
                {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * Sets occupied on the tracks of t that reach c.
     */
    private void markCell(Train t, Cell c)
    {
        for (int i = 0; i < t.pieceCount; i++)
        {
            TrackDirection[] e = ends(t, i);
            if ((e[0] != null && e[0].cell == c) || (e[1] != null && e[1].cell == c))
            {
                t.tracks[i].occupied = true;
            }
        }
    }
}
