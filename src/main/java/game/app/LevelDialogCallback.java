/*
 * Close handler for the splash screen that opens the chosen level through the level set active at
 * close time.
 */
package game.app;

final class LevelDialogCallback implements OnCloseListener {
    private ConfirmStartLevelListener listener;

    LevelDialogCallback(ConfirmStartLevelListener l) {
        this.listener = l;
    }

    @Override
    public final void onClose() {
        LevelsActivity.currentLevelSet.openLevel(this.listener.levelIndex);
    }
}
