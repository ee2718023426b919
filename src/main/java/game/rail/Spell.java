package game.rail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base of the spells: a spawner that must handle, load and save for itself.
 */
public abstract class Spell extends SpawnSystem
{
	/**
	 * The model, the same object as model.
	 */
	public final Model state;

	public Spell(Model world)
	{
		super(world);
		state = world;
	}

	public abstract void onEvent(int type, Object parms);

	public abstract void load(DataInputStream data) throws IOException;

	public abstract void save(DataOutputStream data) throws IOException;
}
