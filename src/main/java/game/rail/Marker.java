package game.rail;

/**
 * A gold marker: trackIndex is the index into the model's tracks, offset the position along the
 * track, value the gold value. active is true while the gold is still falling.
 */
public final class Marker
{
	public int trackIndex;
	public int offset;
	public int value;
	public boolean active;
}
