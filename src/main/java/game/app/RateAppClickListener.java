/*
 * Opens the market page of the app's "pro" package when a dialog button is pressed.
 */
package game.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class RateAppClickListener implements DialogInterface.OnClickListener
{
	private Context owner;

	RateAppClickListener(Context context)
	{
		this.owner = context;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		String appId = App.instance.getPackageName();
		// Appends "pro" unless the package name already ends with it, so "a.b" becomes "a.bpro"
		// while "a.bpro" stays as it is.
		appId = appId.endsWith("pro") ? appId : appId + "pro";
		final Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("market://details?id=" + appId));
		// Without an installed app that handles market: links, nothing opens.
		try {
			this.owner.startActivity(i);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
