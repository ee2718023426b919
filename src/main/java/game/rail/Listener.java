package game.rail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The game's actor/listener base; Model.listeners holds its instances.
 * paints marks painting actors, enabled enables event delivery, saveKey is the save key (null for
 * short-lived actors, which are neither kept nor saved).
 */
public abstract class Listener
{
	public Model model;
	public boolean paints;
	public boolean enabled = true;
	public String saveKey;

	public Listener(Model m)
	{
		model = m;
	}

	/**
	 * Handles one event.
	 */
	public void onEvent(int what, Object data)
	{
	}

	/**
	 * Loads the listener's saved payload.
	 */
	public void load(DataInputStream in) throws IOException
	{
	}

	/**
	 * Saves the listener's payload.
	 */
	public void save(DataOutputStream out) throws IOException
	{
	}

	public static void dispatch(Model m, int what)
	{
		dispatch(m, what, null);
	}

	/**
	 * Delivers to every enabled listener. Listeners add and remove themselves while handling, so a
	 * snapshot is walked.
	 */
	public static void dispatch(Model m, int what, Object data)
	{
		Object[] all = m.listeners.toArray();
		for (int i = 0; i < all.length; ++i)
		{
			Listener l = (Listener)all[i];
			if (l.enabled)
				l.onEvent(what, data);
		}
	}

	public static Listener find(Model m, Class cls)
	{
		for (int i = 0; i < m.listeners.size(); ++i)
		{
			Object l = m.listeners.get(i);
			if (cls.isInstance(l))
				return (Listener)l;
		}
		return null;
	}

	public static Listener find(Model m, String key)
	{
		for (int i = 0; i < m.listeners.size(); ++i)
		{
			Listener l = (Listener)m.listeners.get(i);
			if (key.equals(l.saveKey))
				return l;
		}
		return null;
	}
}
