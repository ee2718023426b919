/*
 * Holds level tuning values and, on construction, registers itself as the model's clock. reset
 * restores every field except the model link to fixed defaults. Both pixel-size getters pass their
 * raw value through the controller's billboardJitter before using it.
 */
package game.rail;

public final class GameSettings {

    public  String levelName;
    public  int    tapTimeout;
    public  int    buildingRows;
    public  int    backgroundColor;
    private int              dragSlop;
    private int              hitRadius;
    public  int              alertSeconds;
    public  int              lowScore;
    public  int              highScore;
    public  boolean          touchInput = false;
    private Model game;

    public GameSettings(Model game) {
        this.game = game;
        // Each new instance replaces whatever clock the model held before, so only the latest one
        // is the model's clock.
        this.game.clock = this;
        reset();
    }

    public final void reset() {
        levelName       = "LEVEL";
        dragSlop        = 20;
        hitRadius       = 25;
        backgroundColor = -1;
        tapTimeout      = 333;
        buildingRows    = 4;
        alertSeconds    = 3;
        lowScore        = 30;
        highScore       = 100;
        touchInput      = false;
    }

    /**
     * Squares the scaled hit radius; dragSlop is not used here. If 25 scales to 25, the result
     * is 625.
     */
    public final int getHitRadiusSquared() {
        int scale = game.controller.billboardJitter(hitRadius);
        return scale * scale;
    }

    public final int getDragSlop() {
        return game.controller.billboardJitter(dragSlop);
    }
}
