/*
 * Hides the game activity's ad container and schedules that activity's show-ad task to run 10000
 * ms, or ten seconds, later.
 */
package game.app;

import android.view.View;

final class HideAdRunnable implements Runnable
{
	private GameActivity activity;

	HideAdRunnable(GameActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		this.activity.adContainer.setVisibility(View.GONE);
		this.activity.handler.postDelayed(this.activity.showAdTask, 10000L);
	}
}
