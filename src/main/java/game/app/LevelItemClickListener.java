package game.app;

import android.view.View;

/**
 * Starts the level whose button was clicked.
 */
final class LevelItemClickListener implements View.OnClickListener
{
	private LevelsActivity activity;

	LevelItemClickListener(LevelsActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		// The index is the view's position in levelButtons, or -1 if the view is not in that
		// list.
		this.activity.tryStartLevel(this.activity.levelButtons.indexOf(v));
	}
}
