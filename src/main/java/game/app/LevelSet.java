package game.app;

public abstract class LevelSet {

    public abstract int getLevelCount();

    public abstract int getLevelStars(int index);

    public abstract void populateLevels(LevelsActivity activity);

    public abstract boolean isEpisodeComplete();

    public abstract boolean isLevelLocked(int check);

    public abstract void openLevel(int action);

}
