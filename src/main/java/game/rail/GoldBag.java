package game.rail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * In a marker, trackIndex is the track, offset the position along it and value the value.
 * Active markers are still falling and are not drawn.
 */
public class GoldBag extends Listener
{

/**
 * Gold markers lying on the tracks.
 */

public Vector goldList;

/**
 * Gold value and gold count collected per train.
 */

public HashMap goldTotals;

/**
 * This class collects gold piles and train carriage gold totals.
 */

public GoldBag(Model g) {
	super(g);
	
	goldList = new Vector();
	goldTotals = new HashMap();
	
	paints = true;
	
	saveKey = "Golds";
}

/**
 * Event handler.
 */

@Override
public final void onEvent(int what, Object data) 
{
	Marker gold;
	TrainTrack track;
	
	Object[] args;
	
	switch (what)
	{
		case 0:
		{
			goldList.clear();
			goldTotals.clear();
		}
		break;
	
		// Draw two extra sprites for a train carrying gold
		case 8:
		{
			Train t;
			Flag f;
			
			args = (Object[])data;
			
			// The heading's track field holds a Train, which is the key into goldTotals.
			t = ((Heading)args[0]).train;
			if (goldTotals.get(t) != null)
			{
       		 String spriteName = (String)(args[1]);
         		
			 int x = ((IndexHolder)(args[2])).index-1;
     		 int y = ((IndexHolder)(args[3])).index-1;
     		 
     		 
         	 f = (Flag)args[5];
         			
			 model.view.drawLabelShadowed(spriteName, x, y, 6, -2, f.mirrored);
            
			 // The second copy is drawn 2 pixels right of the first.
			 x += 2;
            	model.view.drawLabelShadowed(spriteName, x, y, 6, -2, f.mirrored);
            }
		}
		break;
	
		// Trains passing over gold pick it up
		case 2:
		{
			int i;
			// Walks backward so that removing element i does not shift unvisited markers.
			for (i = goldList.size()-1;  i >= 0;  --i)
		    {
				gold = (Marker)goldList.get(i);    			     			
    			track = (TrainTrack)model.tracks.get(gold.trackIndex);
    			Train trainHit = null;

    			for (int j = 0; j <  model.trains.size(); ++j)
    			{
    				Train train = (Train)model.trains.get(j);
    			
    				// Trains of type 1 never pick up gold
    				if (train.trainType == 1)
    					continue;
    						
    				Marker key = null;
    				 
    				int t;
    				for (t = 0; t < train.pieceCount; ++t)
    				{
    					if (track == train.tracks[t])
    					{
    						int tmin = train.trackStartOffsets[t];
    						int tmax = train.trackEndOffsets[t];
    						
    						// Offsets are inclusive and the first matching train takes the gold.
    						// Markers that are still falling can be picked up too.
    						if (tmin <= gold.offset && tmax >= gold.offset)
    						{
    							key = gold;
    							break;
    						}
    					}
    				}
    						
   				if (key != null)
   				{
       				trainHit = train;
       				break;
   				}
			} // for j

    			
			if (trainHit != null)
			{
    			Point total = (Point)goldTotals.get(trainHit);

    			if (total == null)
    			{
             	total = new Point();
             	goldTotals.put(trainHit, total);
       			}
    				
    			total.pointX += gold.value;  // Value of gold  
    			total.pointY += 1;  // Number of golds
    			
    			goldList.removeElementAt(i);

    			model.view.playSound("pick_gold");
    		}
    	}
   	}
	  	break;
	
	// Draw the gold lying on the tracks
	case 5:
	{
		int i;
		Point pos = new Point();
         
    	for (i = 0;  i < goldList.size();  ++i)
    	{
    		gold = (Marker)goldList.get(i);
    		if (gold.active)
    			continue;
    			
    		track = (TrainTrack)model.tracks.get(gold.trackIndex);
    			
    		track.getRoundedPosition(gold.offset, pos);
    			
    		// Pulse gold opacity 
    			
    		long r = (model.startTime/3) % 400;

    		// Triangle wave: r rises over 0..199 and folds back, so 250 becomes 149.
    		if (r >= 200)
    			r = 400 - r - 1;

    		int alpha = (int)(56 + r);
    			
    		if (alpha < 0 || alpha > 255)
    		{
    			System.out.println("RYExt_Golds.myDrawGolds() alpha " + alpha);
    		}
    			
    		// The final alpha spans 100..255 and saturates once r passes 155; r of 100 gives 200.
    		alpha += 44;
    		if (alpha > 255)
     			alpha = 255;
    		if (alpha < 0)
    			alpha = 0;
    			
    		model.view.drawLabelAligned("gold", pos.pointX, pos.pointY, 6, -1, false, alpha);            
    	}
	}
	break;
	
 	// Add the train's gold value to the running total
 	case 11 :
	{
	Train t;
	Point pt;
	
	args = (Object[])data;
	t = (Train)(args[0]);
	
	// A train without gold leaves args[1] untouched, so it may stay null.
	pt = (Point)goldTotals.get(t);
	if (pt != null)
	{
 	// The sum returns to the caller through args[1]. A null slot is filled with this train's
 	// value.
 	if (args[1] == null)
        args[1] = new IndexHolder(pt.pointX);
	else
	{
		IndexHolder ih = (IndexHolder)(args[1]); 
		ih.index += pt.pointX;
	}
	}
	}			
	break;
	
	// Forget the gold of a train
	case 12 :
	{
		// After removal the train's gold is no longer drawn, added or saved.
		goldTotals.remove((Train)data);
	}
	break;
		
	} // switch
}


@Override
public final void load(DataInputStream is) throws IOException
{
	goldList.clear();
	goldTotals.clear();
	
	// Markers are read until a zero byte. The active flag is not stored.
	while (is.readByte() != 0)
	{
		Marker mk = new Marker();
		mk.trackIndex  = is.readInt();
		mk.offset = is.readInt();
		mk.value  = is.readInt();
		goldList.add(mk);
	}
	
	Train t;
	// Totals refer to trains by index, so the train list must already be restored.
	while (is.readByte() != 0)
	{
		int v;
		v = is.readInt();
		int pt1 = is.readInt();
		int pt2 = is.readInt();
		 
		t = (Train)model.trains.get(v);
		goldTotals.put(t, new Point(pt1, pt2));
 	}
}
	
	
@Override
public final void save(DataOutputStream os) throws IOException
{
	int i;
	Marker gmk;
		
	for (i = 0; i < goldList.size(); ++i)
	{
		os.writeByte(1);
		gmk = (Marker)goldList.get(i);

		os.writeInt(gmk.trackIndex);
		os.writeInt(gmk.offset);
		os.writeInt(gmk.value);
	}
	     
	os.writeByte(0);

	for (Iterator it = goldTotals.entrySet().iterator(); it.hasNext(); )
	{
		Map.Entry entry = (Map.Entry)it.next();
		
		Train t = (Train)entry.getKey();
		Point p2 = (Point)entry.getValue();
		
		int index = model.trains.indexOf(t);
		// Trains no longer in the list are left out of the save.
		if (index != -1)
		{
		  os.writeByte(1);
		  os.writeInt(index);
		  os.writeInt(p2.pointX); 
		  os.writeInt(p2.pointY);
		}
	}
     
 	os.writeByte(0);
}



}
