/*
 * Animates a dropped gold marker falling from a board-fraction start point to its spot on its
 * track, and clears the marker's active flag when it lands. Only drops that need animating
 * register with model.listeners, and the flyer removes itself once elapsed passes steps.
 */
package game.rail;

public final class GoldFlyer extends Listener
{
	private Marker goldRecord;
	private double startX ;
	private double startY ;
	private double endX;
	private double endY;
	
	private int elapsed;
	private int steps;


public GoldFlyer(Model g, Marker gold, double x1, double y1) {
	super(g);
	paints = true;
	
	goldRecord = gold;
	
	// Compute end point
	BoardRenderer r = g.controller;
	
	startX = x1;
	startY = y1;
	
	TrainTrack track = (TrainTrack)g.tracks.get(goldRecord.trackIndex);
	Offset off = new Offset();
	track.computePosition(goldRecord.offset, off);
	
	endX = (off.offsetX - r.offsetX) / r.scaleX;
	endY = (off.offsetY - r.offsetY) / r.scaleY;
		
	// A fall shorter than 0.1, or an end above the start, lands at once and never registers.
	if (endY-startY < 0.1)
	{
		// Already at the track cell.
		goldRecord.active = false;
	}
	else		
	{
		// Animate the fall in at least 3 steps; finish when arrived.
		
		steps = (int)((endY-startY) * 11.0);
		// Steps scale with the fall height: a 0.5 drop gives 5 steps, while a 0.2 drop gives 2,
		// which is raised to 3.
		if (steps < 3) steps = 3;
		g.listeners.add(this);
	}
}

@Override
public final void onEvent(int what, Object data) 
{
	BoardRenderer r;
	
	switch (what)
	{ 
	
	case 7:
		r = model.controller;

		double x = startX + (endX-startX) * (double)elapsed / (double)(steps);
		double y = startY + (endY-startY) * (double)elapsed / (double)(steps);			
		
		x = x * r.scaleX  +  (double)r.offsetX;
		y = y * r.scaleY  +  (double)r.offsetY;
		
		model.view.drawLabel("gold", (int)x, (int)y, 0);
		break;
	 
	case 2:
		
		++elapsed;
		
		if (elapsed > steps)
		{
			goldRecord.active = false;
			model.listeners.removeElement(this);
		}
		
		break;
		
	} // switch
}


}
