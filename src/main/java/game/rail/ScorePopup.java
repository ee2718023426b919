/*
 * A floating score label that shows a signed value above a station for a short time. Construction
 * stores the station's screen position back in board units and registers the popup, update events
 * age it until it removes itself, and draw events paint a fading square box with the number that
 * rises as it ages.
 */
package game.rail;


public final class ScorePopup extends Listener {
    private int age;
    private double spawnX;
    private double spawnY;
    private int lifetime;
    private int value;

    private ScorePopup(Model game, int value, Station station, double x, double y) {
        super(game);
        this.paints = true;
        this.lifetime = 15;
        this.value = value;
        this.model.listeners.add(this);
        if (station != null) {
            Point gridPoint = station.getPosition();
            this.spawnX = gridPoint.pointX;
            this.spawnY = gridPoint.pointY;
            // Undoing offset and scale keeps the popup attached to the board if the renderer's
            // scale or offset later change.
            this.spawnX = (this.spawnX - this.model.controller.offsetX) / this.model.controller.scaleX;
            this.spawnY = (this.spawnY - this.model.controller.offsetY) / this.model.controller.scaleY;
            return;
        }
        this.spawnX = 0.0d;
        this.spawnY = 0.0d;
    }

    public ScorePopup(Station station, int value) {
        this(station.game, value, station, 0.0d, 0.0d);
    }

    @Override
    public final void onEvent(int action, Object param) {
        switch (action) {
            case 2:
                // With lifetime 15, age climbs to 16 before the popup is removed.
                if (this.age > this.lifetime) {
                    this.model.listeners.removeElement(this);
                    return;
                } else {
                    this.age++;
                    return;
                }
            case 7: {
                // Opacity fades from 255 (capped) toward 50 at age 15, e.g. age 9 gives 102 + 50 =
                // 152.
                int alpha = (((this.lifetime - this.age) * 255) / this.lifetime) + 50;
                if (alpha > 255) {
                    alpha = 255;
                }
                int centerX = (int) (this.spawnX * this.model.controller.scaleX) + this.model.controller.offsetX;
                int anchorY = (int) (this.spawnY * this.model.controller.scaleY) + this.model.controller.offsetY;
                // Only positive values get a plus sign and a yellow box with black text; zero and
                // negatives get a black box with red text.
                String num = this.value > 0 ? "+" + this.value : this.value + "";
                long color = this.value > 0 ? this.model.view.rgbaColor(255, 255, 0, alpha) : this.model.view.rgbaColor(0, 0, 0, alpha);
                long color2 = this.value > 0 ? this.model.view.rgbColor(0, 0, 0) : this.model.view.rgbColor(255, 0, 0);
                // Height in the upper 16 bits, width in the lower 16 bits
                int measureText = this.model.view.measureText(1, num);
                int textHeight = measureText >> 16;
                int textWidth = measureText & 0xffff;
                // The box is square, sized 1.5 times the text width unless the text height is
                // larger, e.g. width 20 and height 14 give a side of 30.
                int boxHeight = textWidth + textWidth / 2;
                int boxWidth;
                if (textHeight < boxHeight) {
                    boxWidth = boxHeight;
                } else {
                    boxHeight = textHeight;
                    boxWidth = textHeight;
                }
                // The box's top edge sits its own size plus 10 pixels above the station point,
                // centred horizontally.
                int boxBottom = anchorY - (boxHeight + 10);
                int boxLeft = centerX - boxWidth / 2;
                // The box rises billboardJitter(2) pixels per tick of age.
                int boxTop = boxBottom - this.model.controller.billboardJitter(2) * this.age;
                this.model.view.fillRect(boxLeft, boxTop, boxWidth, boxHeight, color);
                this.model.view.drawText(boxLeft + (boxWidth - textWidth) / 2, boxTop + (boxHeight - textHeight) / 2, num, color2, 1);
                return;
            }
            default:
                return;
        }
    }
}
