/*
 * A pig that walks horizontally across the board over duration frames, its height moving linearly
 * from fraction x at frame 0 to fraction y at the end. When frame reaches dropFrame and its track
 * is still live, a targeted pig adds an active gold Marker to the GoldBag and launches a GoldFlyer
 * from its current position. It then clears target, so the drop happens once. Event 7 draws the
 * pig, and it removes itself from model.listeners after frame passes duration.
 */
package game.rail;

import java.io.DataInputStream;
import java.io.IOException;

public final class Pig extends Listener
{
	public int duration;
	public TrainTrack target;
	public int targetCell;
	public double y;
	public double progress;
	public boolean movesLeft;
	public int dropFrame;
	public double x;
	public int frame;
	
	
	public Pig(Model g, TrainTrack track, int cell) 
	{
		super(g);
		
		paints = true;
		g.listeners.add(this);
		
		duration = 120;
		
		if (track != null)
		{
			target = track;
			targetCell = cell;
			
			Offset off = new Offset();
			target.computePosition(targetCell, off);
			
			off.offsetX -= (double)model.controller.offsetX;
			off.offsetY -= (double)model.controller.offsetY;
			
			// Both heights fall between the board top and 80% of the target's pixel depth, so the
			// pig walks above the cell where the gold lands.
			x = g.rand.nextInt((int)(off.offsetY - off.offsetY / 5.0));
			y = g.rand.nextInt((int)(off.offsetY - off.offsetY / 5.0));
			
			x /= (double)model.controller.scaleY;
			y /= (double)model.controller.scaleY;
			
			progress = off.offsetX;
			progress = progress / (double)model.controller.scaleX;
			if (progress >= 1.0)
				progress = 0.9999;
			
			movesLeft = (progress < 0.5);
			
			// Drop when the walk reaches the target's column: duration 120 and progress 0.25
			// moving left give dropFrame 90, where the horizontal fraction is 1 - 90/120 = 0.25.
			if (!movesLeft)
				dropFrame = (int)((double)duration * progress);
			else
				dropFrame = (int)((double)duration * (1.0 - progress));
		}
		else
		{
			int r = g.rand.nextInt(2);
			movesLeft = (r == 0);
			
			x = g.rand.nextInt((int)model.controller.scaleY);
			y = g.rand.nextInt((int)model.controller.scaleY);
			
			x /= (double)model.controller.scaleY;
			y /= (double)model.controller.scaleY;
		}
		
		g.view.playSound("pig_on");
	}
	
	
	public Pig(Model g, DataInputStream is) throws IOException
	{
		super(g);
		
		paints = true;
		g.listeners.add(this);
		
		movesLeft  = is.readBoolean ();
		duration  = is.readInt ();
		frame    = is.readInt ();
		dropFrame = is.readInt ();
		x	 = is.readDouble ();
		y     = is.readDouble();
		progress =	is.readDouble ();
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
			if (target != null && dropFrame == frame)
			{
				if ( target.active && !target.flipped && target.cooldown <= 0 )
				{
					r = model.controller;
			
					double fi = (double)frame/(double)duration;
					// dx and dy are the pig's current board fraction, used as the gold's starting
					// point.
					double dx = movesLeft ? 1.0 - fi : fi;
					double dy = x + (y-x) * frame/(double)(duration);
					
					// Covet the gold
					int v = ((GoldPig)(find(model, GoldPig.class))).nextGoldValue();
					
					Marker gmk = new Marker ();
 	            
    				gmk.trackIndex = model.tracks.indexOf(target);
    				gmk.offset = targetCell;
    				gmk.value = v;
    				gmk.active = true;
    					
    				((GoldBag)find(model, GoldBag.class)).goldList.add(gmk);
       			
					new GoldFlyer(model, gmk, dx, dy);
				}
				
				target = null;  // Gold is dropped only once
			}
				
			if (frame > duration)
			{
				model.listeners.removeElement(this);
			}
			else
			{
				++frame;
			}
			
			break;
		 
		case 7:
			r = model.controller;
			
			int ix = (int)(frame * r.scaleX / duration);
			// Pigs moving left start from the right edge.
			if (movesLeft)
				ix = r.scaleX - ix - 1;

			int iy = (int)((x + (y-x) * frame / duration) * r.scaleY);

    		ix += r.offsetX;
    		iy += r.offsetY;
    		
  			String spr = "";
  			
			// Frames cycle pig_0, pig_1, pig_2, pig_1 with the tick.
			char c = (char)((int)(model.tick%4));
			switch (c)
	        {
  			case 0: spr = "pig_0"; break;
  			case 1: spr = "pig_1"; break;
  			case 2: spr = "pig_2"; break;
  			case 3: spr = "pig_1"; break;
	        }
  			
  			boolean flipped = movesLeft ? false : true;
  			
  			model.view.drawLabelShadowed(spr, ix, iy, 6, -1, flipped);
			break;
			
		} // switch
	}
	
}
