package game.rail;

/**
 * A gold marker: first is the index into the model's tracks, second the position along the track,
 * third the gold value. active is true while the gold is still falling.
 */
public final class Marker
{
	public int first;
	public int second;
	public int third;
	public boolean active;
}
