package game.app;

import android.content.Intent;

/**
 * Runs when the splash screen closes and opens LevelsActivity, using the context held by the
 * SplashLevelsClickListener that created it.
 */
final class LevelsStarter implements OnCloseListener
{
	private SplashLevelsClickListener owner;

	LevelsStarter(SplashLevelsClickListener owner)
	{
		this.owner = owner;
	}

	public final void onClose()
	{
		this.owner.context.startActivity(new Intent(this.owner.context, LevelsActivity.class));
	}
}
