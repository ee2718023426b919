/*
 * A short-lived fire sprite tied to a board position: construction registers it with the model's
 * listeners, update events age it until it removes itself, and draw events paint an animated fire
 * label at that position mapped to screen pixels.
 */
package game.rail;


public final class FireEffect extends Listener {
    private int age;
    private double spawnX;
    private double spawnY;
    private int lifetime;

    public FireEffect(Model game, double x, double y) {
        this(game, x, y, null);
    }

    private FireEffect(Model game, double x, double y, Junction junction) {
        super(game);
        this.paints = true;
        this.spawnX = x;
        this.spawnY = y;
        this.lifetime = 30;
        // With a junction, the passed x and y are replaced by the position the junction computes.
        if (junction != null) {
            Offset offset = new Offset();
            junction.computePosition(this.model, offset);
            this.spawnX = offset.offsetX;
            this.spawnY = offset.offsetY;
        }
        this.model.listeners.add(this);
    }

    public FireEffect(Model game, Junction junction) {
        this(game, 0.0d, 0.0d, junction);
    }

    @Override
    public final void onEvent(int action, Object param) {
        switch (action) {
            case 2:
                // Age runs from 0 to 31 across 31 updates, so removal comes on the 32nd update.
                if (this.age > this.lifetime) {
                    this.model.listeners.removeElement(this);
                    return;
                } else {
                    this.age++;
                    return;
                }
            case 7:
                BoardRenderer boardRenderer = this.model.controller;
                // The frame fire_0 to fire_2 advances every 343 units of startTime.
                this.model.view.drawLabel("fire_" + ((this.model.startTime / 343) % 3), (int) (boardRenderer.offsetX + (this.spawnX * boardRenderer.scaleX)), (int) ((this.spawnY * boardRenderer.scaleY) + boardRenderer.offsetY), 6);
                return;
            default:
                return;
        }
    }
}
