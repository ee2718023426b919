/*
 * Dialog click handler for starting a level from the level list. Level 0 goes to the difficulty
 * dialog; any other level shows the splash screen first and opens the level when it closes.
 */
package game.app;

import android.content.DialogInterface;

final class ConfirmStartLevelListener implements DialogInterface.OnClickListener
{
    private LevelsActivity activity;

    /**
     * Package-visible so LevelDialogCallback can read it when the splash closes.
     */
    final int levelIndex;

    ConfirmStartLevelListener(LevelsActivity activity, int levelIndex) {
        this.activity = activity;
        this.levelIndex = levelIndex;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        if (this.levelIndex == 0) {
            AppDialogs.showDifficultyDialog();
        } else {
            SplashActivity.run(this.activity, new LevelDialogCallback(this));
        }
    }
}
