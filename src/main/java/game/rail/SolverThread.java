/*
 * Runs the search for group s.index on a separate thread, searching each direction in that group's
 * bucket in turn while state stays 0. State 1 stops the loop and keeps the smaller of best and
 * candidate; any other nonzero state stops it without building. Otherwise, each candidate track
 * that is neither active nor recorded in owner.builtTracks is activated and recorded. When state
 * is still 0 at the end, the owner leaves build mode.
 */
package game.rail;

import java.util.Vector;

final class SolverThread
        extends Thread
{
    private Solver m;

    SolverThread(Solver t)
    {
        this.m = t;
    }

    @Override
    public final void run()
    {
        Solver s = m;
        Vector v = s.buckets[s.index];
        int i = 0;
        boolean interrupted = false;

        for (; i < v.size(); i++)
        {
            // path is cleared for each start direction, but candidate and best carry over, so the
            // smallest path across all starts wins.
            s.path.clear();
            s.search((TrackDirection) v.get(i), s.index);
            if (s.state == 1)
            {
                if (s.best.size() != 0)
                {
                    if (s.best.size() < s.candidate.size() || s.candidate.size() == 0)
                    {
                        s.candidate.clear();
                        s.candidate.addAll(s.best);
                    }
                }
            }
            else if (s.state == 0)
            {
                continue;
            }
            else
            {
                // any other state stops the search without building
                interrupted = true;
            }
            break;
        }
        if (!interrupted)
        {
            TrainTrack candidates[];

            if (s.candidate.size() == 0)
            {
                // No path was found; nothing is built, and a debug message is printed.
                System.out.println("RYNrAutoBuild.ithreadRun() ERROR 2");
            }
            else
            {
                candidates = new TrainTrack[s.candidate.size()];
                s.candidate.toArray(candidates);
                for (int z = 0; z < candidates.length; z++)
                {
                    TrainTrack tt = candidates[z];
                    if (tt.active || s.owner.builtTracks.contains(tt))
                    {
                        continue;
                    }
                    tt.activate();
                    s.owner.builtTracks.add(tt);
                }
            }
        }
        if (s.state == 0)
        {
            s.owner.setBuildMode(false);
        }

    }

}
