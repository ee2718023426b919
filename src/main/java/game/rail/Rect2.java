package game.rail;

/**
 * Integer rectangle. TrainTrack.computeBounds stores a width in right and a height in bottom, not
 * the far coordinates.
 */
public final class Rect2
{
    public int left;
    public int top;
    public int right;
    public int bottom;
}
