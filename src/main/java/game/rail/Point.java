/*
 * Mutable integer point; the no-argument constructor places it at 0, 0.
 */
package game.rail;

public final class Point {
   public int pointX;
   public int pointY;

   public Point(int x, int y) {
      this.pointX = x;
      this.pointY = y;
   }

   public Point() {
      this.pointX = 0;
      this.pointY = 0;
   }
}
