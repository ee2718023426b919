package game.rail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Event generator.
 * The interval between events is varied by a random percentage.
 */
 
public final class Periodic
{
/**
 * Parent object.
 */

private SpawnSystem owner;
	
	
/**
 * Interval between events in ticks.
 */

public int basePeriod;
	
	
/**
 * Positive or negative percentage variation on event interval.
 * E.g.:  a value of 30 % will vary the event interval by +/- 30%.
 */
 
public int jitterPercent;
	
	
/**
 * Source of random variation:
 * 0 : invalid
 * positive : the game's own random source
 * negative : java.util.Random
 */

public int randKind;
	
/**
 * Absolute tick of the next event. isDue matches it exactly, so it must be checked on every tick.
 */
private long nextTick;


public Periodic(SpawnSystem g)
{
	owner = g;
	
	basePeriod = 300;
	jitterPercent = 30;
}


private int calcValue(boolean vary)
{
	if (randKind == 0)
	{
		throw new RuntimeException("Periodic.calcVal() *** bad m_RandType ***");
	}
	
	int v = basePeriod;

	// Outside 1..99 percent the interval is exactly basePeriod.
	if (jitterPercent > 0  &&  jitterPercent < 100)
	{
	  	double a;
	  	
	  	if (randKind > 0)
	  	{
	  		a = owner.model.randomSource.nextInt(jitterPercent << 1);
	  	}
	  	else
		{
 			a = owner.model.rand.nextInt(jitterPercent << 1);
 		}
		
		// With base 300 and jitter 30 this is 3a + 210, so java.util.Random yields 210..387.
		v = (int)Math.round(a * basePeriod * 0.01  +  (100-jitterPercent)*basePeriod*0.01);
	}
		
	return v;
}
	
	
public final void scheduleNext()
{
	nextTick = owner.model.tick + calcValue(true); 
}

public final void load(DataInputStream is) throws IOException
{
	basePeriod    = is.readInt();
	jitterPercent = is.readInt();
	nextTick      = is.readLong();
}


/**
 * randKind is not saved; the owner's constructor sets it.
 */
public final void save(DataOutputStream os) throws IOException
{
	os.writeInt(basePeriod);
	os.writeInt(jitterPercent);
	os.writeLong(nextTick);
}


public final void scheduleFirst()
{
	if (randKind == 0)
	{
		throw new RuntimeException("Periodic.setFirst() *** bad m_RandType ***");
	}
	else
	{
		// The first event comes sooner. Base 300 and jitter 30 give 130, plus a random part below
		// 260.
		int v = basePeriod + (basePeriod*jitterPercent)/100;
	  	v /= 3;
	  	
	  	if (v > 0)
	  	{
		  	if (randKind > 0)
				v += owner.model.randomSource.nextInt(v<<1);
			else
				v += owner.model.rand.nextInt(v<<1);
		}
		else
		{
			System.out.println("Periodic.setFirst() *** ERROR  " + basePeriod + " " + jitterPercent + " " + owner.getClass().getName());
		}
		
		nextTick = owner.model.tick + v;
	}
}
	
	
public final boolean isDue()
{
	return owner.model.tick == nextTick;
}


public final void scheduleSoon()
{
	// The 1 keeps the event at least one tick ahead even when the interval is 0.
	nextTick = owner.model.tick + 1 + (calcValue(true)) / 3;
}


public final void scheduleSoonest()
{
	nextTick = owner.model.tick + 1 + (calcValue(true)) / 5;
}


};  //Periodic
