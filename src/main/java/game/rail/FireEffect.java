package game.rail;

import com.google.ads.c.e;

public final class FireEffect extends e {
    private int age;
    private double spawnX;
    private double spawnY;
    private int lifetime;

    public FireEffect(Model game, double x, double y) {
        this(game, x, y, null);
    }

    private FireEffect(Model game, double x, double y, Junction junction) {
        super(game);
        this.b = true;
        this.spawnX = x;
        this.spawnY = y;
        this.lifetime = 30;
        if (junction != null) {
            Offset offset = new Offset();
            // The junction position replaces x and y; the junction constructor passes 0, 0 only as
            // placeholders.
            junction.computePosition(this.a, offset);
            this.spawnX = offset.offsetX;
            this.spawnY = offset.offsetY;
        }
        this.a.listeners.add(this);
    }

    public FireEffect(Model game, Junction junction) {
        this(game, 0.0d, 0.0d, junction);
    }

    @Override
    public final void a(int action, Object param) {
        switch (action) {
            case 2:
                // Age runs 0..31, so the effect is removed on its 32nd update.
                if (this.age > this.lifetime) {
                    this.a.listeners.removeElement(this);
                    return;
                } else {
                    this.age++;
                    return;
                }
            case 7:
                BoardRenderer boardRenderer = this.a.controller;
                // Three flame frames, each shown for 343 units of a.startTime.
                this.a.view.drawLabel("fire_" + ((this.a.startTime / 343) % 3), (int) (boardRenderer.offsetX + (this.spawnX * boardRenderer.scaleX)), (int) ((this.spawnY * boardRenderer.scaleY) + boardRenderer.offsetY), 6);
                return;
            default:
                return;
        }
    }
}
