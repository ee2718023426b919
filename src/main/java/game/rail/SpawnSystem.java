package game.rail;

/**
 * Template for game object spawners.
 */
 
public abstract class SpawnSystem extends Listener
{
	/**
	 * Periodic event generator.
	 */
	
	public Periodic periodic;
	
	
	public SpawnSystem(Model g)
	{
		super(g);
		// The Periodic keeps this owner to reach the tick count and random sources.
		periodic = new Periodic(this);
	}
	

};  // SpawnSystem
