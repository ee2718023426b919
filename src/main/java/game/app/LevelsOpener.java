package game.app;

import android.content.Intent;

/**
 * Runs when the splash screen closes and opens LevelsActivity, using the context held by the
 * GameOverOkListener that created it.
 */
final class LevelsOpener implements OnCloseListener
{
	private GameOverOkListener owner;

	LevelsOpener(GameOverOkListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClose()
	{
		this.owner.context.startActivity(new Intent(this.owner.context, LevelsActivity.class));
	}
}
