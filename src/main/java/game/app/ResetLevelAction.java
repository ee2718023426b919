package game.app;

/**
 * Runs when the splash screen closes and calls openLevel(-1) on the current level set.
 */
final class ResetLevelAction implements OnCloseListener
{
	ResetLevelAction(final PlayClickListener owner)
	{
	}

	public final void onClose()
	{
		LevelsActivity.currentLevelSet.openLevel(-1);
	}
}
