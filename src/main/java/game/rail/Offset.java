/*
 * Mutable pair of double offsets, both starting at zero.
 */
package game.rail;

public final class Offset {
   public double offsetX = 0.0D;
   public double offsetY = 0.0D;
}
