/*
 * Spawner that acts each time its Periodic comes due. It counts gold lying in the GoldBag plus
 * gold carried by trains, and while that is below targetCount it sends a Pig toward a random
 * middle cell of an eligible track. A failed spawn retries after about a third of a period; a
 * success waits a full period. Saved state is the schedule, the three tuning values and each Pig
 * that has not yet dropped its gold, which load rebuilds through Pig's stream constructor.
 */
package game.rail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class GoldPig extends SpawnSystem
{

public int targetCount; // Maximum number of golds
public int goldOrigin;
private int goldPercent;

public GoldPig(Model g) {
	super(g);
	paints = false;
	
	saveKey = "GoldPig";
	// A positive randKind makes the schedule draw from model.randomSource.
	periodic.randKind = 1;
	
	targetCount   = 5;
					
	goldOrigin    = 3;
					
	goldPercent   = 50;
}


public final int nextGoldValue()
{
	int n;
	
	if (goldOrigin <= 0)
	{
		throw new RuntimeException("RYExt_GoldPigSys.nextGoldVal() m_Gold_Origin=" + goldOrigin);
	}
	else if (goldPercent <= 0)
	{
		n = goldOrigin;
	}
	else
	{
		// Gold value varies by up to +/- goldPercent percent around goldOrigin.
			
		double spread = model.randomSource.nextInt(goldPercent << 1);
		double b = (goldOrigin*(100 - goldPercent))*0.01;
		// With goldOrigin 3 and goldPercent 50, spread is 0..99 and b is 1.5, so n =
		// round(0.03*spread + 1.5) ranges from 2 to 4.
		n = (int)Math.round(spread * goldOrigin * 0.01  +  b);
		
		if (n < 2)
			n = 2;
	}
	
	 return n;
}


	@Override
	public final void onEvent(int what, Object data) 
	  {
		TrainTrack track;
		
		switch (what)
	     {  
	     case 0:
	     	periodic.scheduleFirst();
			break;
		
			 
	     case 2:
	        if (periodic.isDue())
	        {
				// Compute number of existing golds and carriage golds
 				GoldBag bag = (GoldBag)find(model, GoldBag.class);  
               
                // Carried gold counts toward the cap through each train's pointY gold count.
                int goldCount = bag.goldList.size();
                Object[] values = bag.goldTotals.values().toArray();
                
                for (int i = 0; i < values.length; ++i)
                {
					Point p = (Point)values[i];
					goldCount += p.pointY;
				}
				
				boolean spawned = false;
				
	           if (goldCount < targetCount)
	           {
				   Vector tracks = new Vector();
				   
	               for (int i = 0; i < model.tracks.size(); ++i)
				   {
					   track = (TrainTrack)model.tracks.elementAt(i);
					   
					   // A candidate is active, unflipped, off cooldown, and has both end cells at
					   // row 2 or more.
					   if (track.active && !track.flipped &&
						   track.cooldown <= 0 &&
						   (track.dir1.cell.row >= 2) &&
						   (track.dir2.cell.row >= 2) )
					   {
						   tracks.add(track);
					   }
				   }
				   
				   // Found at least 2 tracks for gold ?
				   
				   if (tracks.size() >= 2)
				   {
			           track = (TrainTrack)tracks.get(model.randomSource.nextInt(tracks.size()));
				   
				       // The cell lies in the middle third of the track; a length of 30 gives
				       // cells 10..19.
				       int c = track.getLength() / 3  +  model.randomSource.nextInt(track.getLength() / 3);
				   
         			   new Pig(model, track, c);
         			   
         			   spawned = true;
         			}
			  }
				   
			  if (spawned)
			   		periodic.scheduleNext();
			  else
				    periodic.scheduleSoon();
	        }
	        
	        break;
	
	   } // switch
   }
		
	
	@Override
	public final void load(DataInputStream is) throws IOException
	{
		periodic.load(is);
		
		targetCount  = is.readInt ();
		goldOrigin   = is.readInt ();
		goldPercent  = is.readInt ();
		
		// Each 1 byte introduces one Pig record, and a 0 byte ends the list.
		while (is.readByte() != 0)
		{
			new Pig(model, is);
		}
	}	
	
	@Override
	public final void save(DataOutputStream os) throws IOException
	{
		periodic.save(os);
		
		os.writeInt(targetCount);
		os.writeInt(goldOrigin);
        os.writeInt(goldPercent);

		// Only pigs with target still set are written, each preceded by a 1 byte and in the field
		// order that Pig's stream constructor reads back.
		for (int t = 0; t < model.listeners.size(); ++t)
		{
			Listener listener = (Listener)model.listeners.get(t);
			if (listener instanceof Pig)
			{
				Pig pig = (Pig)listener;
				if (pig.target != null)
				{
					os.writeByte(1);
					os.writeBoolean(pig.movesLeft  ); 
					os.writeInt (pig.duration  ); 
					os.writeInt (pig.frame    ); 
					os.writeInt (pig.dropFrame ); 
					os.writeDouble (pig.x	    ); 
					os.writeDouble (pig.y	    ); 
					os.writeDouble (pig.progress ); 
					os.writeInt (pig.model.tracks.indexOf(pig.target)); 
					os.writeInt (pig.targetCell); 
				}
			}	
		}
		
		os.writeByte(0);
	}
}
