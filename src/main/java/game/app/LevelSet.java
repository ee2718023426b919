/*
 * Contract for a group of levels shown by LevelsActivity: counts, stored scores, button layout,
 * lock checks and launching a level.
 */
package game.app;

public abstract class LevelSet {

    public abstract int getLevelCount();

    public abstract int getLevelScore(int index);

    public abstract void populateLevels(LevelsActivity activity);

    public abstract boolean isGameInProgress();

    public abstract boolean isLevelLocked(int level);

    public abstract void openLevel(int levelIndex);

}
