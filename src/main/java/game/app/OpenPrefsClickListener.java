/*
 * On tap, opens PrefsActivity from the levels screen without finishing the levels activity, so
 * returning comes back to it.
 */
package game.app;

import android.content.Intent;
import android.view.View;

final class OpenPrefsClickListener implements View.OnClickListener
{
	private LevelsActivity activity;

	OpenPrefsClickListener(LevelsActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		Intent i = new Intent(this.activity, PrefsActivity.class);
		this.activity.startActivity(i);
	}
}
