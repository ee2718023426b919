/*
 * On tap, cancels the difficulty dialog, stores difficulty "1", then runs the splash screen, which
 * starts level 0 once it closes.
 */
package game.app;

import android.app.AlertDialog;
import android.view.View;

final class NormalDifficultyListener implements View.OnClickListener
{
	private AlertDialog dialog;

	NormalDifficultyListener(AlertDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void onClick(View v)
	{
		this.dialog.cancel();
		Prefs.difficulty.set("1");
		SplashActivity.run(App.instance.currentActivity, new NormalStartAction(this));
	}
}
