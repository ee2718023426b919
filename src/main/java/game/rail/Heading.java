/*
 * Describes one car segment from a start point to an end point and turns its slope into a signed
 * direction index. computeExtents caches the larger X and Y of the two ends, and compareTo orders
 * headings by those cached values, so computeExtents has to run after the endpoints change and
 * before any sort. directionIndex reads the car's flag from the train's world controller and, for
 * reversed trains, remaps its result.
 */
package game.rail;

public final class Heading implements Comparable {
   /**
    * Seven ascending slope thresholds; a shallow ratio's bucket is the number of thresholds it has
    * reached.
    */
   private static double[] slopeSteps;
   private double extentX;
   private double extentY;
   public double fromX;
   public boolean active;
   public double fromY;
   public double toX;
   public double toY;
   public Train train;
   public int carIndex;

   /**
    * Both extents stay 0 until the first call.
    */
   public final void computeExtents() {
      if (this.fromX < this.toX) {
         this.extentX = this.toX;
      } else {
         this.extentX = this.fromX;
      }

      if (this.fromY < this.toY) {
         this.extentY = this.toY;
      } else {
         this.extentY = this.fromY;
      }

   }

   /**
    * Steep segments bucket absX/absY into 0 to 2, shallow ones bucket absY/absX into 0 to 7, and
    * quadrant offsets then spread the bucket into signed ranges. The flag at carOffsets[carIndex]
    * changes only the offsets used when dy is negative.
    */
   public final int directionIndex() {
      int flagIndex = this.train.carOffsets[this.carIndex];
      boolean[] flags = this.train.world.controller.trackFlags;
      double dx = this.toX - this.fromX;
      double dy = this.toY - this.fromY;
      double absX = Math.abs(dx);
      double absY = Math.abs(dy);
      int direction;
      if (absX < absY) {
         // Example: absX/absY of 0.5 gives 1.65, truncated to 1, while 0.95 gives 3.13 and is
         // capped at 2.
         direction = (int)(absX / absY * 3.3D);
         if (direction > 2) {
            direction = 2;
         }

         if (flags[flagIndex]) {
            if (dy >= 0.0D && dx >= 0.0D) {
               direction -= 10;
            } else if (dy >= 0.0D && dx < 0.0D) {
               direction = 10 - direction;
            } else if (dy < 0.0D && dx >= 0.0D) {
               direction -= 19;
            } else {
               direction = 19 - direction;
            }
         } else if (dy >= 0.0D && dx >= 0.0D) {
            direction -= 10;
         } else if (dy >= 0.0D && dx < 0.0D) {
            direction = 10 - direction;
         } else if (dy < 0.0D && dx >= 0.0D) {
            direction = 10 - direction;
         } else {
            direction -= 10;
         }
      } else {
         double ratio = absY / absX;
         // Step index of the slope ratio, from the threshold table when present.
         found: {
            if (slopeSteps != null) {
               // Example: ratio 0.2 passes 0.01, 0.07 and 0.16 but not 0.28, giving 3. A ratio at
               // or above the last threshold gives 7.
               for(direction = 0; direction < 7; ++direction) {
                  if (ratio < slopeSteps[direction]) {
                     break found;
                  }
               }

               direction = 7;
            } else {
               direction = (int)((ratio <= 0.3D ? ratio / 0.3D * 0.5D : (ratio - 0.3D) / 0.7D * 0.5D + 0.5D) * 7.0D);
            }
         }

         if (flags[flagIndex]) {
            if (dy >= 0.0D && dx >= 0.0D) {
               direction = -1 - direction;
            } else if (dy >= 0.0D && dx < 0.0D) {
               direction = direction + 1;
            } else if (dy < 0.0D && dx >= 0.0D) {
               direction = -10 - direction;
               // Bucket 0 would land on -10 here, so it is folded to -1, and 10 is folded to 1
               // below.
               if (direction == -10) {
                  direction = -1;
               }
            } else {
               direction = direction + 10;
               if (direction == 10) {
                  direction = 1;
               }
            }
         } else if (dy >= 0.0D && dx >= 0.0D) {
            direction = -1 - direction;
         } else if (dy >= 0.0D && dx < 0.0D) {
            direction = direction + 1;
         } else if (dy < 0.0D && dx >= 0.0D) {
            direction = direction + 1;
         } else {
            direction = -1 - direction;
         }
      }

      // Only flagged cars are remapped: 1 and -1 swap, values in -10..-2 or 11..19 become 9 - d,
      // and the rest become -9 - d. Example: 12 becomes -3 and -3 becomes 12, and 5 becomes -14
      // and -14 becomes 5.
      if (this.train.reversed) {
         if (flags[flagIndex]) {
            if (direction == 1) {
               direction = -1;
            } else if (direction == -1) {
               direction = 1;
            } else {
               if (direction < 2 || direction > 10) {
                  if (direction <= -2 && direction >= -10) {
                     return 9 - direction;
                  }

                  if (direction >= 11 && direction <= 19) {
                     return 9 - direction;
                  }
               }

               direction = -9 - direction;
            }
         }
      }

      return direction;
   }

   @Override
   public final int compareTo(Object other) {
      // When both extents tie, the order falls back to the difference of the hash codes.
      Heading heading = (Heading)other;
      if (this.extentY > heading.extentY) {
         return 1;
      } else if (heading.extentY > this.extentY) {
         return -1;
      } else if (this.extentX > heading.extentX) {
         return 1;
      } else {
         return heading.extentX > this.extentX ? -1 : this.hashCode() - heading.hashCode();
      }
   }

   static {
      slopeSteps = new double[]{0.01, 0.06999999999999999, 0.15999999999999998, 0.27999999999999997, 0.42999999999999994,
            0.6099999999999999, 0.8199999999999998};
   }
}
