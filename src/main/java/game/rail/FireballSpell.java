/*
 * Periodically launches a Fireball at a random track that is active, unflipped and off cooldown,
 * and saves and restores the Fireballs in flight. A launch needs at least three such tracks;
 * success schedules the next full interval and failure reschedules with scheduleSoon. In the save,
 * each Fireball with a target is a record after a 1 byte, and a closing 0 byte ends the loop in
 * load.
 */
package game.rail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class FireballSpell extends Spell
{
  public FireballSpell(Model world)
  {
    super(world);
    paints = false;
    saveKey = "BadFireball";
    periodic.randKind = 1;
  }
  @Override
  public final void onEvent(int type, Object parms)
  {
    switch (type)
    {
      case 0: //config
      {
        periodic.scheduleFirst();
        break;
      }
      case 2: //tick
      {
        if (periodic.isDue())
        {
          boolean success = false;
          Vector v = new Vector();

          for (int i=0; i<state.tracks.size(); i++)
          {
          	TrainTrack t = (TrainTrack)state.tracks.elementAt(i);
            if (t.active && !t.flipped && t.cooldown <= 0) v.add(t);
          }

          if (v.size() >= 3)
          {
            TrainTrack s = (TrainTrack)v.get(state.randomSource.nextInt(v.size()));

            // The distance falls in the middle third of the track: for length 90 it is 30 plus 0
            // to 29, so 30 to 59. The length must be at least 3, because nextInt needs a positive
            // bound.
            int dist = s.getLength()/3 + state.randomSource.nextInt(s.getLength()/3);
            new Fireball(state, s, dist);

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
  }
  @Override
  public final void load(DataInputStream data) throws IOException
  {
    periodic.load(data);

    while (data.readByte() != 0)
    {
    	new Fireball(state, data);
    }
  }

  @Override
  public final void save(DataOutputStream data) throws IOException
  {
    periodic.save(data);

    for (int i=0; i<state.listeners.size(); i++)
    {
    	Listener cb = (Listener)state.listeners.get(i);

      if (cb instanceof Fireball)
      {
      	Fireball tr = (Fireball)cb;

        if (tr.target == null) continue;

        data.writeByte(1);

        data.writeInt(tr.duration);
        data.writeInt(tr.elapsed);
        data.writeDouble(tr.startX);
        data.writeDouble(tr.startY);
        data.writeDouble(tr.endX);
        data.writeDouble(tr.endY);

        // The target is stored as its index in tracks, so tracks must be in the same order when
        // the save is loaded.
        data.writeInt(tr.model.tracks.indexOf(tr.target));
        data.writeInt(tr.targetCell);
      }
    }
    data.writeByte(0);
  }
}
