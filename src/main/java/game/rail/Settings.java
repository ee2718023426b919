package game.rail;

/**
 * Level constants, read as config.values[i] (meanings below), per-station track flags in slots,
 * and the station-opening table. The table is packed into values[22..24], two 16-bit halves
 * each, so that GameSaver, which saves only values and slots, restores it.
 */
public final class Settings
{
    public int[]    values;
    public byte[][] slots;
    private Model   model;

    /**
     * Registers itself as m.config. reset fills in the values.
     */
    public Settings(Model m)
    {
        this.model = m;
        this.model.config = this;
        this.values = new int[35];
    }

    /**
     * Loads the defaults, then the map's grid size, mode and track flags when saved is given. The
     * mode's configure() runs afterwards, from Model.startLevel.
     */
    public final void reset(LevelData saved)
    {
        for (int i = 0; i < values.length; i++)
        {
            values[i] = 0;
        }
        values[5]  = 30;    // ticks per period
        values[6]  = 6;     // cooldown of a newly laid track
        values[7]  = 30;    // wait after a refused placement
        values[8]  = 100;   // car length
        values[9]  = 300;   // length of a straight track
        values[10] = 470;   // length of a curve, about pi/2 times a straight
        values[11] = 60;    // ticks before the first train request
        values[12] = 4;     // most cars in a train
        values[13] = 6;     // stations
        values[14] = 100;   // last period played
        values[15] = 150;   // base delay between train requests
        values[16] = 2;     // crash cost per car
        values[17] = 5;     // crash cost, fixed part
        values[18] = 1;     // reward per car
        values[19] = 1;     // reward, fixed part
        values[20] = 1;     // cost of a built track
        values[21] = 1;     // cost of a handcar
        values[25] = 1;     // fewest cars in a train
        values[26] = 11;    // grid columns
        values[27] = 9;     // grid rows
        values[28] = 31;    // top speed
        values[29] = 1;     // acceleration
        values[30] = 1;     // top speed added per random step (0..14 steps)
        values[31] = 10;    // top speed added by the end of the level
        values[32] = 10;    // top speed added per map step, divided by 10
        values[33] = 0;     // mode
        values[34] = 10;    // divisor of the waiting cost
        slots = new byte[values[13]][];
        if (saved != null)
        {
            values[26] = saved.gridCx;
            values[27] = saved.gridCy;
            values[33] = saved.gameType;
            for (int i = 0; saved.trackData != null && i < saved.trackData.length; i++)
            {
                slots[i] = saved.trackData[i];
            }
        }
    }

    public final double getValue(int i)
    {
        return values[i];
    }

    /**
     * Stores the opening period of each station, two to an int in values[22..24].
     */
    public final void setOpeningPeriods(int[] pairs)
    {
        for (int i = 0; i < pairs.length; i += 2)
        {
            values[22 + i / 2] = (pairs[i] & 0xFFFF) | (pairs[i + 1] << 16);
        }
    }

    /**
     * Opening period of station i; 9999 (never) past the last station.
     */
    public final int getOpeningPeriod(int i)
    {
        if (i >= values[13])
        {
            return 9999;
        }
        return (values[22 + i / 2] >>> (16 * (i % 2))) & 0xFFFF;
    }

    /**
     * Number of stations open from the start: the first one with a nonzero opening period.
     */
    public final int initialOpenStations()
    {
        for (int i = 0; i < values[13]; i++)
        {
            if (getOpeningPeriod(i) != 0)
            {
                return i;
            }
        }
        return values[13];
    }

    /**
     * Picks the car count and each car's sprite model, then the speeds through the mode. Draws
     * only from randomSource, so demos replay the same.
     */
    public final void initTrain(Train t)
    {
        t.carCount = values[25] + model.randomSource.nextInt(values[12] - values[25] + 1);
        t.carOffsets = new int[t.carCount];
        for (int i = 0; i < t.carCount; i++)
        {
            t.carOffsets[i] = model.randomSource.nextInt(model.controller.trackFlags.length);
        }
        model.currentMode().initSpawn(t);
    }
}
