/*
 * Periodically sends a Witch at a train. When the witch's order arrives through onOrder, the train
 * switches between a slow and a fast speed derived from config value 28. Each changed train gets a
 * WitchTarget in pending that counts ticks down and then restores the train's earlier max speed,
 * after which a Witch with no owning spell is sent if the placement is still valid. Event 9 draws
 * star sprites by trains whose max speed is either witch speed. Save and load handle the timer,
 * both speeds, the duration, pending records and live Witches in that fixed order.
 */
package game.rail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class WitchSpell extends PlacementRule 
{
    /**
     * Holds at most one record per train, because onOrder refreshes an existing record instead of
     * adding a second.
     */
    private Vector pending;
    private double slowSpeed;
    private double fastSpeed;
    /**
     * A new record lasts durationTicks/2 plus 0 to durationTicks-1 ticks, which is 55 to 165 with
     * the default 111; a repeated order resets it to exactly durationTicks.
     */
    public int durationTicks;

    public WitchSpell(Model world)
    {
        super(world);
        pending = new Vector();
        paints = true;
        saveKey = "WitchSpeed";
        periodic.randKind = 1;
        periodic.jitterPercent = 50;
        durationTicks = 111;
    }
    @Override
    public final void onEvent(int type, Object parms)
    {
        switch (type)
        {
            case 0: //config
            {
                periodic.scheduleFirst();
                // For example, a config value of 31 gives 10 and 96.1. Later checks compare speeds
                // with these values using ==, which works because trains are assigned exactly
                // these values.
                slowSpeed = state.config.getValue(28) / 3.1;
                fastSpeed = state.config.getValue(28) * 3.1;
                break;
            }
            case 9:
            {
                // Reads a Heading at index 0, the drawing coordinates at 2 and 3 and a mirror Flag
                // at 5; the other slots are not read here.
                Object p[] = (Object[])parms;
                Heading head = (Heading)p[0];
                Train t = head.train;
                if (t.maxSpeed == slowSpeed || t.maxSpeed == fastSpeed)
                {
                    IndexHolder x = (IndexHolder)p[2];
                    IndexHolder y = (IndexHolder)p[3];
                    Flag np = (Flag)p[5];
                    int idx = state.rand.nextInt(4);
                    String sprite = "witch_star_"+idx;
                    state.view.drawLabelShadowed(sprite, x.index, y.index, 6, -1L, np.mirrored);
                }
                break;
            }
            case 2: //tick
            {
                // Runs backwards so removeElementAt does not skip the next record. A record whose
                // train has left state.trains is dropped without restoring anything.
                for (int i=pending.size()-1; i>=0; i--)
                {
                    WitchTarget rt = (WitchTarget)pending.get(i);
                    if (!state.trains.contains(rt.train))
                    {
                        pending.removeElementAt(i);
                        continue;
                    }
                    rt.ticksLeft--;
                    if (rt.ticksLeft <= 0)
                    {
                        pending.removeElementAt(i);
                        // Speed and maxSpeed return to the value saved before the first order, and
                        // acceleration returns to config value 29.
                        rt.train.speed = rt.savedMaxSpeed;
                        rt.train.maxSpeed = rt.savedMaxSpeed;
                        rt.train.acceleration = state.config.getValue(29);
                        if (isValidPlacement(rt.train))
                            new Witch(state, null, rt.train, true);
                    }
                }

                if (periodic.isDue())
                {
                    boolean success = false;

                    // A train already at slowSpeed is chosen first, so the order that follows
                    // switches it to fast.
                    Train t = null;
                    for (int i=0; i<state.trains.size(); i++)
                    {
                        t = (Train)state.trains.get(i);
                  	    if (t.speed == slowSpeed)
                            break;
                        t = null;
                    }
                    if (t == null)
                    {
                        if (state.trains.size() != 0)
                        {
                            // shuffled order of train indices
                            int size = state.trains.size();
                            if (size <= 0)
                                throw new RuntimeException("RYRandom.indices() num=" + size);
                            int l[];
                            if (size == 1)
                            {
                                l = new int[]{0};
                            }
                            else
                            {
                                l = new int[size];
                                for (int i=0; i<size; i++)
                                    l[i] = i;
                                // This is a Fisher–Yates shuffle: for 3 trains, l starts as 0,1,2,
                                // and each pass swaps the last unshuffled entry with a random one
                                // at or before it.
                                for (; size > 1; size--)
                                {
                                    int tmp = l[size-1];
                                    int r = state.randomSource.nextInt(size);
                                    l[size-1] = l[r];
                                    l[r] = tmp;
                                }
                            }

                            // Trains are tried in shuffled order and the first that passes
                            // canSpawnOn is taken. If none passes, success stays false and no
                            // Witch is made, even though t still points at a train.
                            for (int i=0; i<state.trains.size(); i++)
                            {
                                t = (Train)state.trains.get(l[i]);
                                if (canSpawnOn(t))
                                {
                                  success = true;
                                  break;
                                }
                            }
                        }
                    }
                    else
                    {
                        success = true;
                    }

                    if (success)
                    {
                        new Witch(state, this, t, false);
                        success = true;
                    }

                    if (success)
                    {
                        periodic.scheduleNext();
                    }
                    else
                    {
                        // With no candidate, it retries after a fifth of an interval.
                        periodic.scheduleSoonest();
                    }
                }
                break;
            }
        }
    }
    @Override
    public final void onOrder(Witch witch)
    {
        // An invalid placement changes nothing and retries after a fifth of an interval.
        if (!isValidPlacement(witch.train))
        {
            periodic.scheduleSoonest();
            return;
        }

        // This is the max speed before the change. It is stored only when a new record is created,
        // so after repeated orders the restore goes back to the speed before the first one.
        double realX = witch.train.maxSpeed;
        // Slow switches to fast and fast switches to slow; any other speed is chosen by
        // nextInt(2), with nonzero giving slow. Short-circuit evaluation means the random draw
        // happens only in that last case.
        if (witch.train.speed == slowSpeed)
            witch.train.speed = fastSpeed;
        else if (witch.train.speed == fastSpeed ||
          state.randomSource.nextInt(2) != 0)
            witch.train.speed = slowSpeed;
        else
            witch.train.speed = fastSpeed;
        witch.train.maxSpeed = witch.train.speed;
        witch.train.acceleration = witch.train.speed;
        state.view.playSound("witch_in");

        Train t = witch.train;
        //start the ticker
        for (int i=0; i<pending.size(); i++)
        {
        	WitchTarget rt = (WitchTarget)pending.get(i);
            if (rt.train == t)
            {
                rt.ticksLeft = durationTicks;
                return;
            }
        }
        WitchTarget rt = new WitchTarget();
        rt.train = t;
        rt.ticksLeft = durationTicks/2 + state.randomSource.nextInt(durationTicks);
        rt.savedMaxSpeed = realX;
        pending.add(rt);
    }
    @Override
    public final void load(DataInputStream data) throws IOException
    {
        periodic.load(data);

        slowSpeed = data.readDouble();
        fastSpeed = data.readDouble();
        durationTicks = data.readInt();

        // Each record is read as train index, saved speed and ticks left, matching save. The
        // indices resolve against state.trains, which must already hold the loaded trains in their
        // saved order.
        while (data.readByte() != 0)
        {
        	WitchTarget rt = new WitchTarget();
            rt.train = (Train)state.trains.get(data.readInt());
            rt.savedMaxSpeed = data.readDouble();
            rt.ticksLeft = data.readInt();
            pending.add(rt);
        }

        // The Witch constructor consumes each Witch record and must read the fields save writes,
        // in the same order.
        while (data.readByte() != 0)
        {
            new Witch(this, data);
        }
    }

    @Override
    public final void save(DataOutputStream data) throws IOException
    {
        periodic.save(data);

        data.writeDouble(slowSpeed);
        data.writeDouble(fastSpeed);
        data.writeInt(durationTicks);
        for (int i=0; i<pending.size(); i++)
        {
        	WitchTarget rt = (WitchTarget)pending.get(i);
            int idx = state.trains.indexOf(rt.train);
            // Records for trains that are no longer present are skipped, so every saved index
            // stays valid on load.
            if (idx == -1) continue;
            data.writeByte(1);
            data.writeInt(idx);
            data.writeDouble(rt.savedMaxSpeed);
            data.writeInt(rt.ticksLeft);
        }
        data.writeByte(0);
        for (int i=0; i<state.listeners.size(); i++)
        {
        	Listener cb = (Listener)state.listeners.get(i);
            if (!(cb instanceof Witch)) continue;
            Witch witch = (Witch)cb;
            if (witch.train == null || !state.trains.contains(witch.train)) continue;
            data.writeByte(1);
            data.writeByte((byte)witch.variant);
            data.writeInt(witch.lifetime);
            data.writeInt(witch.frame);
            data.writeDouble(witch.positionX);
            data.writeDouble(witch.positionY);
            data.writeDouble(witch.targetX);
            data.writeDouble(witch.targetY);
            data.writeInt(witch.model.trains.indexOf(witch.train));
        }
        data.writeByte(0);
    }
}
