package game.app;

import android.view.View;

/**
 * On tap, shows the demo dialog through AppDialogs.showDemoDialog.
 */
final class ShowInfoListener implements View.OnClickListener
{
	ShowInfoListener(final LevelsActivity owner)
	{
	}

	public final void onClick(View v)
	{
		AppDialogs.showDemoDialog();
	}
}
