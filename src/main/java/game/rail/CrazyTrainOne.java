/*
 * Turns one passing train into a type 2 train each time a periodic timer fires. Event 0 resets the
 * timer, event 2 arms the spell when the timer is due, and event 13 converts the Train it delivers
 * while armed.
 */
package game.rail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CrazyTrainOne extends Spell
{
    /**
     * Cleared after one conversion, so at most one train changes per due period; a train already
     * of type 2 leaves it armed.
     */
    private boolean armed;

    public CrazyTrainOne(Model world)
    {
        super(world);
        paints = false;
        saveKey = "Crz1";
        periodic.randKind = 1;
    }
    @Override
    public final void onEvent(int type, Object parms)
    {
    	switch (type)
      {
      case 0:
        //config
        armed = false;
        periodic.scheduleFirst();
        break;
      case 2:
        //tick
        if (periodic.isDue())
        {
        	periodic.scheduleNext();
          armed = true;
        }
        break;
      case 13:
        if (armed)
        {
        	Train train = (Train)parms;
          if (train.trainType != 2)
          {
            armed = false;
            train.trainType = 2;
            train.modelIndex = -1;
            // setup reads trainType again, so with type 2 the trail colour becomes white and
            // modelIndex -1 is never used as a palette index.
            train.trail.setup(train);
            state.reportEvent("crazy1_train");
          }
        }
        break;
    }
  }
  @Override
  public final void load(DataInputStream data) throws IOException
  {
      armed = data.readBoolean();
      periodic.load(data);
  }

  @Override
  public final void save(DataOutputStream data) throws IOException
  {
      data.writeBoolean(armed);
      periodic.save(data);
  }
}
