package game.rail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base of the spells: a spawner whose handlers go by their own names.
 */
public abstract class Spell extends SpawnSystem
{
	/**
	 * The model, the same object as a.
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

	@Override
	public final void a(int what, Object data)
	{
		onEvent(what, data);
	}

	@Override
	public final void a(DataInputStream in) throws IOException
	{
		load(in);
	}

	@Override
	public final void a(DataOutputStream out) throws IOException
	{
		save(out);
	}
}
