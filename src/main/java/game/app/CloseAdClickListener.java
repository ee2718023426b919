/*
 * Hides the game activity's ad container when its close button is tapped and reports a "close_ad"
 * event to the game.
 */
package game.app;

import android.view.View;

final class CloseAdClickListener implements View.OnClickListener
{
	private GameActivity activity;

	CloseAdClickListener(GameActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		this.activity.adContainer.setVisibility(View.GONE);
		App.instance.engine.game.reportEvent("close_ad");
	}
}
