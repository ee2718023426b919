/*
 * Sends an untargeted Pig across each time its Periodic comes due, drawing timing from model.rand.
 * Load reads no data and only reschedules from the current tick, and save writes nothing.
 */
package game.rail;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class VoidPig extends SpawnSystem
{


public VoidPig(Model g) {
	super(g);
	paints = false;
	
	saveKey = "VoidPig";
	periodic.randKind = -1;
}


@Override
public final void onEvent(int what, Object data) 
{
	switch (what)
	{ 
	case 0:
		{
			periodic.scheduleFirst();
		}
		break;

	case 2:
		if (periodic.isDue())
		{
			periodic.scheduleNext();
			
			new Pig(model, null, 0);
		}
		
	} // switch
}
		
			
@Override
public final void load(DataInputStream is)
{
	periodic.scheduleNext();
}


@Override
public final void save(DataOutputStream dos)
{
}


}
