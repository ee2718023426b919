/*
 * Finds a short set of inactive tracks that joins separate groups of active tracks. expand
 * flood-fills one group, setting bit i in each reached track's index and collecting loose
 * directions into buckets[i]. search walks depth-first from such a direction, tentatively
 * activating tracks, until it meets an active track marked for another group. The shortest path
 * found goes into candidate and, when within limit, into best; a nonzero state stops the search,
 * and buckets must be allocated before use.
 */
package game.rail;

import java.util.HashSet;
import java.util.Vector;

public final class Solver
{
    public RailBuildScreen owner;
    public HashSet       best;
    public HashSet       candidate;
    public HashSet       path;
    public int           index;
    public int           state;
    public int           limit;
    public Vector[]      buckets;
    public Model model;

    public Solver(RailBuildScreen ma)
    {
        this.best = new HashSet();
        this.candidate = new HashSet();
        this.path = new HashSet();
        this.owner = ma;
        this.model = ma.model;
    }

    /**
     * Recursively marks tracks reachable from d that are active, unlocked and not paused. sets[0]
     * records tracks entered through their dir1 and sets[1] those entered through dir2, so each
     * track is entered at most once from each end and the recursion ends. Returns whether any new
     * track was reached.
     */
    public final boolean expand(TrackDirection d, int i, HashSet[] sets)
    {
        boolean success = false;

        if (d == null || d.tracks == null)
        {
            return false;
        }
        int count = 0; // liczba torow z tego kierunku
        for (int j = 0; j < d.tracks.length; j++)
        {
            // brak toru
            TrainTrack t = d.tracks[j];
            if (t == null)
            {
                continue;
            }
            // tor nie jest ulozony
            if (!t.active)
            {
                continue;
            }
            count++;
            // tor zablokowany
            if (t.locked || t.paused)
            {
                continue;
            }
            int k = d == t.dir1 ? 0: 1;

            if (!sets[k].contains(t))
            {
                sets[k].add(t);
                t.index |= 1 << i;
                expand(t.getOpposite(d), i, sets);
                success = true;
            }
        }
        // A direction with fewer than two active tracks, counting locked and paused ones, is a
        // loose end and becomes a start point for search.
        if (count < 2)
        {
            buckets[i].add(d);
        }
        return success;
    }

    /**
     * path holds the tracks of the current attempt, and bit i of a track's index marks it as
     * already in group i.
     */
    public final void search(TrackDirection startTd, int i)
    {
        int mask = 1 << i;
        if (startTd == null)
        {
            return;
        }
        // First pass: a direct active neighbour marked for another group ends the search here.
        // path plus that track replaces candidate when candidate is empty or larger; for example,
        // a 3-track path replaces a 4-track one.
        for (int j = 0; j < startTd.tracks.length; j++)
        {
            /// przerwano
            if (this.state != 0)
            {
                return;
            }
            // brak toru
            TrainTrack t = startTd.tracks[j];
            if (t == null)
            {
                continue;
            }
            if (t.locked || t.paused)
            {
                continue;
            }
            // cykl
            if (path.contains(t))
            {
                return;
            }
            if (t.active)
            {
                if (t.index != 0 && !((t.index & mask) != 0))
                {
                    path.add(t);
                    if (this.candidate.size() == 0 || this.candidate.size() > path.size())
                    {
                        candidate.clear();
                        candidate.addAll(path);
                    }
                    path.remove(t);
                    return;
                }
            }
        }
        // Second pass: each usable track is tried as a next step, and the loop stops as soon as
        // state becomes nonzero.
        for (int k = 0; k < startTd.tracks.length && (this.state == 0); k++)
        {
            TrainTrack t = startTd.tracks[k];

            if (t == null)
            {
                continue;
            }
            if (t.locked || t.paused)
            {
                continue;
            }
            boolean added = false;
            path.add(t);
            try
            {
                // An inactive track is activated for the attempt only if it has a free junction;
                // an active track already in group i is skipped because it adds nothing.
                if (!t.active)
                {
                    if (t.hasFreeJunction())
                    {
                        t.activate();
                        added = true;
                    }
                    else
                    {
                        continue;
                    }
                }
                else
                {
                    if (t.index != 0 && (t.index & mask) != 0)
                    {
                        continue;
                    }
                }
                // If any other track at the far end is already on the path, this branch would loop
                // back, so the whole call returns.
                TrackDirection opp = t.dir1 == startTd ? t.dir2: t.dir1;
                boolean cycle = false;

                for (int j = 0; j < 3; j++)
                {
                    TrainTrack tt = opp.tracks[j];
                    if (tt == null)
                    {
                        continue;
                    }
                    if (tt != t && path.contains(tt))
                    {
                        cycle = true;
                        break;
                    }
                }
                if (cycle)
                {
                    return;
                }
                search(t.getOpposite(startTd), i);
                // After the recursive call, a candidate within limit and smaller than best is
                // copied into best. candidate is never reset here, so it keeps the smallest path
                // from any start.
                if (this.candidate.size() > 0 && this.candidate.size() <= this.limit)
                {
                    if (this.best.size() == 0 || this.best.size() > this.candidate.size())
                    {
                        best.clear();
                        best.addAll(this.candidate);
                    }
                }
            }
            finally
            {
                // undo the tentative step, also when leaving early
                path.remove(t);
                // Only a track this call activated is deactivated; the finally block also runs on
                // continue and return inside try.
                if (added)
                {
                    t.deactivate();
                }
            }
        }
    }
}
