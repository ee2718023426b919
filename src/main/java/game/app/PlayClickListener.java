/*
 * With no game in progress and no levels in the current set, asks for a difficulty; otherwise runs
 * the splash screen and then calls openLevel(-1) on the current set.
 */
package game.app;

import android.view.View;

final class PlayClickListener implements View.OnClickListener
{
	private LevelsActivity activity;

	PlayClickListener(LevelsActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		if (!LevelsActivity.currentLevelSet.isGameInProgress() && LevelsActivity.currentLevelSet.getLevelCount() == 0)
		{
			AppDialogs.showDifficultyDialog();
		}
		else
		{
			SplashActivity.run(this.activity, new ResetLevelAction(this));
		}
	}
}
