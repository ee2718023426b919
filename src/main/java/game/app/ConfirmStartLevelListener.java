package game.app;

import android.content.DialogInterface;

final class ConfirmStartLevelListener implements DialogInterface.OnClickListener
{
    private LevelsActivity activity;

    final int action;

    ConfirmStartLevelListener(LevelsActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        if (this.action == 0) {
            AppDialogs.showDifficultyDialog();
        } else {
            SplashActivity.run(this.activity, new LevelDialogCallback(this));
        }
    }
}
