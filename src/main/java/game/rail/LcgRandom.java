/*
 * Seeded linear congruential generator that returns bounded integers built from 31 bits taken
 * after each state step.
 */
package game.rail;

public final class LcgRandom {
   public long seed = 25214899796L;

   private int nextBits(int bits) {
      this.seed = (this.seed * 25214903917L + 11L) & 281474976710655L;
      return (int)(this.seed >>> 17);
   }

   public final int nextInt(int bound) {
      if (bound <= 0) {
         throw new IllegalArgumentException();
      } else {
         int result;
         // Powers of two scale the bits by multiplication. Other bounds redraw whenever the final
         // partial block would overflow, so every residue is equally likely.
         if ((bound & -bound) == bound) {
            result = (int)((long)bound * this.nextBits(31) >> 31);
         } else {
            int bits;
            do {
               bits = this.nextBits(31);
               result = bits % bound;
            } while(bits - result + (bound - 1) < 0);
         }

         return result;
      }
   }
}
