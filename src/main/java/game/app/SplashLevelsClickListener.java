/*
 * On a dialog button press, runs the splash screen in the current activity and, once it closes,
 * opens LevelsActivity from the stored context.
 */
package game.app;

import android.content.Context;
import android.content.DialogInterface;

final class SplashLevelsClickListener implements DialogInterface.OnClickListener
{
	/**
	 * Package-visible because LevelsStarter reads it to start LevelsActivity.
	 */
	final Context context;

	SplashLevelsClickListener(Context context)
	{
		this.context = context;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		SplashActivity.run(App.instance.currentActivity, new LevelsStarter(this));
	}
}
