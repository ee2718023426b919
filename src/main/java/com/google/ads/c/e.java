package com.google.ads.c;

import game.rail.Model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The game's actor/listener base; Model.listeners holds its instances.
 * a is the model, b marks painting actors, c enables event delivery, d is the save key (null for
 * short-lived actors, which are neither kept nor saved).
 */
public abstract class e
{
	public Model a;
	public boolean b;
	public boolean c = true;
	public String d;

	public e(Model m)
	{
		a = m;
	}

	/**
	 * Handles one event.
	 */
	public void a(int what, Object data)
	{
	}

	/**
	 * Loads the listener's saved payload.
	 */
	public void a(DataInputStream in) throws IOException
	{
	}

	/**
	 * Saves the listener's payload.
	 */
	public void a(DataOutputStream out) throws IOException
	{
	}

	public static void a(Model m, int what)
	{
		a(m, what, null);
	}

	/**
	 * Delivers to every enabled listener. Listeners add and remove themselves while handling, so a
	 * snapshot is walked.
	 */
	public static void a(Model m, int what, Object data)
	{
		Object[] all = m.listeners.toArray();
		for (int i = 0; i < all.length; ++i)
		{
			e l = (e)all[i];
			if (l.c)
				l.a(what, data);
		}
	}

	public static e a(Model m, Class cls)
	{
		for (int i = 0; i < m.listeners.size(); ++i)
		{
			Object l = m.listeners.get(i);
			if (cls.isInstance(l))
				return (e)l;
		}
		return null;
	}

	public static e a(Model m, String key)
	{
		for (int i = 0; i < m.listeners.size(); ++i)
		{
			e l = (e)m.listeners.get(i);
			if (key.equals(l.d))
				return l;
		}
		return null;
	}
}
