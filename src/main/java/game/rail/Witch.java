/*
 * Flies a witch sprite across the board in normalized coordinates, moving linearly from its start
 * to its target over lifetime frames. A witch bound to a train keeps retargeting the middle car.
 * When its frames run out it hands itself to the placement rule's onOrder and leaves the listener
 * list, while an unbound witch just flies off. Frame counts for each variant are found once from
 * resource names and shared by all witches.
 */
package game.rail;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class Witch extends Listener {
   private static int[] attackFrameCounts;
   private static int[] flyFrameCounts;
   public int frame;
   private PlacementRule handler;
   public int lifetime;
   public double positionX;
   public double positionY;
   public double targetX;
   public double targetY;
   public Train train;
   public int variant;

   /**
    * Fields are read as a byte, two ints, four doubles and a train index into model.trains, and
    * that order has to match whatever wrote them.
    */
   public Witch(PlacementRule handler, DataInputStream stream) throws IOException {
      super(handler.model);
      this.paints = true;
      this.model.listeners.add(this);
      this.loadFrameCounts();
      this.variant = this.model.rand.nextInt(flyFrameCounts.length);
      this.handler = handler;
      this.variant = stream.readByte();
      this.lifetime = stream.readInt();
      this.frame = stream.readInt();
      this.positionX = stream.readDouble();
      this.positionY = stream.readDouble();
      this.targetX = stream.readDouble();
      this.targetY = stream.readDouble();
      this.train = (Train)this.model.trains.get(stream.readInt());
   }

   public Witch(Model model, PlacementRule handler, Train target, boolean leaving) {
      super(model);
      this.paints = true;
      this.model.listeners.add(this);
      this.loadFrameCounts();
      this.variant = this.model.rand.nextInt(flyFrameCounts.length);
      // A leaving witch starts at the middle car with no train bound and heads for the far edge.
      // Starting left of 0.5 it ends at x 1.1, otherwise at -0.1.
      if (leaving) {
         this.lifetime = 90;
         this.positionX = target.trail.offsetX[target.carCount / 2];
         this.positionY = target.trail.offsetY[target.carCount / 2];
         this.targetY = this.model.rand.nextInt(100) * 0.01D;
         if (this.positionX < 0.5D) {
            this.targetX = 1.1D;
         } else {
            this.targetX = -0.1D;
         }

         this.model.view.playSound("witch_out");
      } else {
         this.train = target;
         this.handler = handler;
         boolean startRight;
         if (this.model.rand.nextInt(2) == 0) {
            startRight = true;
         } else {
            startRight = false;
         }

         // Heights are random from 0 to 0.99 in steps of 0.01.
         this.positionY = this.model.rand.nextInt(100) * 0.01D;
         this.targetY = this.model.rand.nextInt(100) * 0.01D;
         if (startRight) {
            this.positionX = 1.1D;
            this.targetX = -0.1D;
         } else {
            this.targetX = 1.1D;
            this.positionX = -0.1D;
         }

         // An unbound witch crosses over 90 frames, while one bound to a train reaches it in 30.
         if (this.train == null) {
            this.lifetime = 90;
         } else {
            this.lifetime = 30;
            this.model.view.playSound("witch_fly");
         }
      }

   }

   // Counts the available flight and attack frames of every witch variant once.
   private void loadFrameCounts() {
      if (flyFrameCounts == null) {
         Vector flyCounts = new Vector();
         Vector attackCounts = new Vector();

         int variantIndex;
         int frameCount;
         // A variant exists while its frame 0 image exists, and its attack frames, counted from
         // a0, may be zero. Example: witch_1_0 to witch_1_3 with witch_1_a0 and witch_1_a1 give a
         // fly count of 4 and an attack count of 2.
         for(variantIndex = 0; this.model.view.hasResource("witch_" + variantIndex + "_0"); ++variantIndex) {
            for(frameCount = 0; this.model.view.hasResource("witch_" + variantIndex + "_a" + frameCount); ++frameCount) {
            }

            attackCounts.add(new Integer(frameCount));

            // Flight frames are counted from 1, since frame 0 is known to exist, so each fly count
            // is at least 1. This keeps the flight-frame modulo nonzero.
            for(frameCount = 1; this.model.view.hasResource("witch_" + variantIndex + "_" + frameCount); ++frameCount) {
            }

            flyCounts.add(new Integer(frameCount));
         }

         flyFrameCounts = new int[flyCounts.size()];
         attackFrameCounts = new int[flyCounts.size()];

         for(variantIndex = 0; variantIndex < flyFrameCounts.length; ++variantIndex) {
            flyFrameCounts[variantIndex] = (Integer)flyCounts.get(variantIndex);
            attackFrameCounts[variantIndex] = (Integer)attackCounts.get(variantIndex);
         }
      }

   }

   @Override
   public final void onEvent(int event, Object data) {
      switch(event) {
      case 2:
         // A bound train that has left model.trains is dropped, so the witch finishes its flight
         // without attacking.
         if (this.train != null && this.model.trains.indexOf(this.train) == -1) {
            this.train = null;
            this.handler = null;
         }

         // The frame climbs to lifetime + 1, and the tick after that calls onOrder once if the
         // witch is still bound, then removes it.
         if (this.frame > this.lifetime) {
            if (this.train != null) {
               this.handler.onOrder(this);
            }

            this.model.listeners.removeElement(this);
         } else {
            ++this.frame;
         }
         break;
      case 7:
         BoardRenderer renderer = this.model.controller;
         if (this.train != null) {
            this.targetX = this.train.trail.offsetX[this.train.carCount / 2];
            this.targetY = this.train.trail.offsetY[this.train.carCount / 2];
         }

         // Example: moving from 1.1 toward 0.5 at frame 15 of 30 gives 0.8 before scaling by
         // scaleX.
         int y = (int)((this.positionY + (this.targetY - this.positionY) * this.frame / this.lifetime) * renderer.scaleY);
         int x = (int)((this.positionX + (this.targetX - this.positionX) * this.frame / this.lifetime) * renderer.scaleX) + renderer.offsetX;
         int drawY = y + renderer.offsetY;
         String name = "witch_" + this.variant + "_";
         int attackFrames = attackFrameCounts[this.variant];
         boolean mirrored;
         // Attack frames play over the last attackFrames frames and then hold the last one.
         // Example: lifetime 30 with 4 attack frames shows a0 at frame 26 and a3 from frame 29 on.
         if (this.train != null && attackFrames > 0 && this.frame >= this.lifetime - attackFrames) {
            int step = this.frame - (this.lifetime - attackFrames);
            name = name + 'a' + (step >= attackFrames ? attackFrames - 1 : step);
         } else {
            // Flight frames advance every 4 ticks and cycle through the variant's frame count.
            name = name + this.model.tick / 4L % flyFrameCounts[this.variant];
         }

         // The sprite is mirrored when it moves toward smaller x.
         if (this.positionX > this.targetX) {
            mirrored = true;
         } else {
            mirrored = false;
         }

         this.model.view.drawLabelShadowed(name, x, drawY, 6, -1L, mirrored);
         break;
      default:
      }
   }
}
