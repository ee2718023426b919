/*
 * A meteor that flies in board fractions (0..1 across the board) from an edge toward an end point,
 * then explodes. Event 2 advances elapsed once per call. Once elapsed passes duration, the meteor
 * crashes the target track if it is still live, removes itself from model.listeners and leaves a
 * FireEffect at the end point. Event 7 draws it on the straight line from start to end. Both
 * constructors register the instance with model.listeners, so it is live as soon as it is built.
 */
package game.rail;

import java.io.DataInputStream;
import java.io.IOException;

public final class Fireball extends Listener
{
	public int duration;
	public TrainTrack target;
	public int targetCell ;
	public double startX ;
	public double startY ;
	public double endX ;
	public double endY ;
	public int elapsed;
	
	public Fireball(Model g, TrainTrack track, int cell) {
		super(g);
		
		paints = true;
		g.listeners.add(this);
		
		if (track != null)
		{
			duration = 50;
			target = track;
			targetCell = cell;

			Offset off = new Offset();
			target.computePosition(targetCell, off);
			
			// Turn the cell's pixel position into a board fraction by removing the board offset
			// and dividing by the board scale.
			off.offsetX -= (double)model.controller.offsetX;
			off.offsetX = off.offsetX / (double)model.controller.scaleX;
			
			off.offsetY -= (double)model.controller.offsetY;
			off.offsetY = off.offsetY / (double)model.controller.scaleY;
			
			endX = off.offsetX;
			endY = off.offsetY;
		}
		else
		{
			duration = 30;
			
			int width  = g.grid.cols;
			int height = g.grid.rows;
			
			int x = g.rand.nextInt(width);
			int y = g.rand.nextInt(height);
 			
			// Random end cells keep x and y of equal parity; for example, x=3, y=4 becomes y=5.
			if (((x & 1) != 0) && ((y & 1) == 0))
				y += 1;
			else if (((x & 1) == 0) && ((y & 1) != 0))
				y += 1;
				
			endX = (double)(x) / (double)(width);
			endY = (double)(y) / (double)(height);
		}
			
		// Start on the far side from the end both horizontally and vertically, so the flight
		// crosses toward the end from the opposite edges.
		if (endX < 0.5)
			startX = 1.0;
		else
			startX = 0.0;
		
		startY = 0.0;
		if (endY < 0.5)
			startY = 1.0;
			
		g.view.playSound("fireball_start");
	}
	
	
	public Fireball(Model g, DataInputStream is) throws IOException
	{
		super(g);
		
		paints = true;
		g.listeners.add(this);
		
		duration  = is.readInt ();
		elapsed   = is.readInt ();
		startX    = is.readDouble ();
		startY    = is.readDouble ();
		endX      = is.readDouble ();
		endY      = is.readDouble ();
		// The track list must already be loaded, because the stored index is looked up here.
		target    = (TrainTrack)model.tracks.get(is.readInt ());
		targetCell = is.readInt();
	}
	
	
	@Override
	public final void onEvent(int what, Object data) 
	{
		BoardRenderer r;
		
		switch (what)
		{ 
		case 2:
			// With duration 50 the explosion happens on the 52nd call, since elapsed first climbs
			// from 0 to 51.
			if (elapsed > duration)
			{
				if ( target != null && target.active && !target.flipped && target.cooldown <= 0 )
				{
					Junction crash = new Junction();
					crash.fromNode = target;
					crash.offset = targetCell;
					model.onCrash(crash);
					model.view.playSound("fireball_bad_boom");
				}
				else
				{
					model.view.playSound("fireball_good_boom");
				}
				
				model.listeners.removeElement(this);
				
				new FireEffect(model, endX, endY);
			}
			else
			{
				++elapsed;
			}
			
			break;
		 
		case 7:
			r = model.controller;
			
			double fi = (double)elapsed/(double)duration;
			
			double x = startX + (endX-startX) * fi;
			double y = startY + (endY-startY) * fi;
			
			double sx = r.offsetX + x * r.scaleX;
			double sy = r.offsetY + y * r.scaleY;
			
			// Pick the meteor sprite for the flight direction
			
			int angle;
			String spr;
			
			if ((startX == 0) && (startY < 0.5))
			{
				spr = "meteor_rb";
				angle = 5;
			}
			else if ((startX == 1.0) && (startY < 0.5))
			{
				spr = "meteor_lb";
				angle = 7;
			}
			else if ((startX == 0) && (startY >= 0.5))
			{
				spr = "meteor_rt";
				angle = 3;
			}
			else
			{
				spr = "meteor_lt";
				angle = 1;
			}
			
			int ix = (int)sx;
			int iy = (int)sy;
			
			model.view.drawLabel(spr, ix, iy, angle);
			break;
			
		} // switch
	}
	
	
}
