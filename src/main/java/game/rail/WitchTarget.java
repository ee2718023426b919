/*
 * Pairs a train with its ticks left and the max speed to restore.
 */
package game.rail;

public final class WitchTarget
{
	public Train train;
	public int ticksLeft;
	public double savedMaxSpeed;
}
