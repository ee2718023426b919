package game.rail;

public final class GameSettings {

    public  String levelName;
    public  int    initialCoins;
    public  int    carsPerTrain;
    public  int    currentLevel;
    private int              gridCols;
    private int              gridRows;
    public  int              lives;
    public  int              timeLimit;
    public  int              goal;
    public  boolean          debugMode = false;
    private Model game;

    /**
     * Registers itself as game.clock before loading the defaults.
     */
    public GameSettings(Model game) {
        this.game = game;
        this.game.clock = this;
        reset();
    }

    public final void reset() {
        levelName    = "LEVEL";
        gridCols     = 20;
        gridRows     = 25;
        currentLevel = -1;
        initialCoins = 333;
        carsPerTrain = 4;
        lives        = 3;
        timeLimit    = 30;
        goal         = 100;
        debugMode    = false;
    }

    /**
     * Squares the scaled row count; gridCols is not used here. If 25 rows scale to 25, the count
     * is 625.
     */
    public final int getCellCount() {
        int scale = game.controller.billboardJitter(gridRows);
        return scale * scale;
    }

    public final int getGridWidth() {
        return game.controller.billboardJitter(gridCols);
    }
}
