package game.rail;

/**
 * A boolean box, passed to the car paint events for the mirrored flag.
 */
public final class Flag
{
	public boolean mirrored;

	public Flag(boolean enabled)
	{
		this.mirrored = enabled;
	}
}
