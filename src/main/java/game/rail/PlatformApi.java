/*
 * Abstract platform layer for text measurement, colors packed into long values, shape and label
 * drawing, images, sounds, hints and setup data. The three final label helpers all forward to
 * drawLabelAligned with alpha 255 and differ only in the color and mirroring they pass.
 */
package game.rail;

public abstract class PlatformApi {
   public Model state;
   public Pool railColors;

   public abstract int measureText(int font, String text);

   public abstract long rgbColor(int red, int green, int blue);

   public abstract long rgbaColor(int red, int green, int blue, int alpha);

   public abstract void loadMap();

   public abstract void fitFontSizes(int margin);

   public abstract void fillRect(int x, int y, int width, int height, long color);

   public abstract void drawText(int x, int y, String text, long color, int font);

   public abstract void drawLine(long color, int width, int x0, int y0, int x1, int y1);

   public abstract void drawArc(long color, int width, int x, int y, int boxWidth, int boxHeight, double startAngle, double sweepAngle);

   /**
    * Passes color -1L and no mirroring.
    */
   public final void drawLabel(String name, int x, int y, int anchor) {
      this.drawLabelAligned(name, x, y, anchor, -1L, false, 255);
   }

   public final void drawLabelColored(String name, int x, int y, int anchor, long color) {
      this.drawLabelAligned(name, x, y, anchor, color, false, 255);
   }

   /**
    * Forwards only the mirrored flag; no shadow is drawn here.
    */
   public final void drawLabelShadowed(String name, int x, int y, int anchor, long color, boolean mirrored) {
      this.drawLabelAligned(name, x, y, anchor, color, mirrored, 255);
   }

   public abstract void drawLabelAligned(String name, int x, int y, int anchor, long color, boolean mirrored, int alpha);

   /**
    * Fills the caller's two-element array; callers here read index 0 as width and index 1 as
    * height.
    */
   public abstract void getImageSize(String name, int[] size);

   public abstract void drawBackground();

   public abstract void onLevelEnd(int result);

   public abstract void fillOval(int x, int y, int width, int height, long color);

   public abstract boolean hasResource(String name);

   public abstract void playSound(String name);

   public abstract void showHint(String name);

   public abstract int[] getSetupData(String name);
}
