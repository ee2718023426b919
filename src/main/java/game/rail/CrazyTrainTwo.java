/*
 * Periodically starts a new Train from a randomly chosen station that has no train on its track
 * and none near it. When the timer is due, a successful start schedules the next full interval and
 * a failed search reschedules with scheduleSoon. Only the timer is saved.
 */
package game.rail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class CrazyTrainTwo extends Spell
{
  public CrazyTrainTwo(Model world)
  {
    super(world);
      paints = false;
      saveKey = "Crz2";
      periodic.randKind = 1;
  }

  @Override
  public final void onEvent(int type, Object parms)
  {
    switch (type)
    {
      case 0: //config
        periodic.scheduleFirst();
        break;
      case 2: //tick
        if (periodic.isDue())
        {
          boolean success = false;

          // The last station is excluded when its track.cooldown is not 0. getPriority() must be
          // at least 1, or stations[-1] is read.
          int c = state.currentMode().getPriority();
          if (state.stations[c-1].track.cooldown != 0)
              c--;

          // IndexHolder wraps each candidate station index so the raw Vector can hold it; the list
          // is rebuilt on every due tick.
          Vector v = new Vector();
          for (int i=0; i<c; i++)
          {
            if (!state.stations[i].hasTrainOnTrack() && !state.stations[i].hasTrainNear())
              v.add(new IndexHolder(i));
          }
	        if (v.size() != 0)
	        {
	          // The pick is uniform: with candidates 0, 2 and 3, nextInt(3) returning 1 gives
	          // station 2.
	          IndexHolder h = (IndexHolder)v.get(state.randomSource.nextInt(v.size()));
	          int i2 = h.index;

	          new Train(state, i2, -1, 2);
	          state.view.playSound("train_crazy_run");
	          state.reportEvent("crazy2_train");

	          success = true;
	        }

          if (success)
          {
          	periodic.scheduleNext();
          }
          else
          {
          	periodic.scheduleSoon();
          }
        }
        break;
    }
  }
  @Override
  public final void load(DataInputStream data) throws IOException
  {
    periodic.load(data);
  }

	@Override
	public final void save(DataOutputStream data) throws IOException
  {
		periodic.save(data);
  }
}
