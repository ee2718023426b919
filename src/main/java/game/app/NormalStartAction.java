package game.app;

/**
 * Runs when the splash screen closes and starts level 0 in the current activity.
 */
final class NormalStartAction implements OnCloseListener
{
	NormalStartAction(final NormalDifficultyListener owner)
	{
	}

	public final void onClose()
	{
		GameActivity.startLevel(App.instance.currentActivity, 0);
	}
}
