/*
 * Close handler that opens a fixed level index through the level set that is active when it fires.
 */
package game.app;

final class StartLevelListener implements OnCloseListener {
    private int levelIndex;

    StartLevelListener(LevelsActivity activity, int level) {
        this.levelIndex = level;
    }

    @Override
    public final void onClose() {
        LevelsActivity.currentLevelSet.openLevel(levelIndex);
    }
}
