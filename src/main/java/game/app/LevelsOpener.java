package game.app;

import android.content.Intent;

final class LevelsOpener implements OnCloseListener
{
	private GameOverOkListener execute;

	/**
	 * Callback run when the splash closes; opens the levels screen using the context held by the
	 * listener.
	 */
	LevelsOpener(GameOverOkListener execute)
	{
		this.execute = execute;
	}

	@Override
	public final void onClose()
	{
		// Uses the listener's context, not the activity current at the time the splash closes.
		this.execute.context.startActivity(new Intent(this.execute.context, LevelsActivity.class));
	}
}
