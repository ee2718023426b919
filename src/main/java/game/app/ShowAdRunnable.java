/*
 * Loads a new ad, shows its container and schedules the hide task for 30 seconds later, but only
 * when ads are not removed and this is the free version.
 */
package game.app;

import android.view.View;

import com.google.ads.AdRequest;

final class ShowAdRunnable implements Runnable
{
	private GameActivity activity;

	ShowAdRunnable(GameActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		// When this test fails, nothing is posted, so no hide task is scheduled from here.
		if (!Prefs.ad_removed.getBoolean() && App.isFreeVersion())
		{
			this.activity.adView.loadAd(new AdRequest());
			this.activity.adContainer.setVisibility(View.VISIBLE);
			this.activity.handler.postDelayed(this.activity.hideAdTask, 30000L);
		}
	}
}
