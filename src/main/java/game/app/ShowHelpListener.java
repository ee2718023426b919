package game.app;

import android.view.View;

/**
 * On tap, hands off to AppDialogs.openProVersionInMarket, whatever view was tapped.
 */
final class ShowHelpListener implements View.OnClickListener
{
	ShowHelpListener(final GameActivity owner)
	{
	}

	public final void onClick(View v)
	{
		AppDialogs.openProVersionInMarket();
	}
}
