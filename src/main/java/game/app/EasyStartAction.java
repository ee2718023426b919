package game.app;

/**
 * Runs when the splash screen closes and starts level 0 in the current activity.
 */
final class EasyStartAction implements OnCloseListener
{
	EasyStartAction(final EasyDifficultyListener owner)
	{
	}

	public final void onClose()
	{
		GameActivity.startLevel(App.instance.currentActivity, 0);
	}
}
