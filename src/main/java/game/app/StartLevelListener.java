package game.app;

final class StartLevelListener implements SplashCallback {
    private int levelIndex;

    StartLevelListener(LevelsActivity activity, int level) {
        this.levelIndex = level;
    }

    @Override
    public final void onClose() {
        LevelsActivity.currentLevelSet.openLevel(levelIndex);
    }
}
