package game.app;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * Handles the in-game menu list; positions must match the order of the list's items.
 */
final class MenuItemClickListener implements AdapterView.OnItemClickListener
{
	private Activity activity;
	private Dialog dialog;

	MenuItemClickListener(Activity activity, Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int pos, long id)
	{
		// Position 0 restarts, positions 1 to 3 select difficulty 0 to 2; other positions do
		// nothing.
		switch (pos)
		{
			case 0:
				GameActivity.startGame(this.activity);
				break;
			case 1:
				GameActivity.startFromIndex(this.activity, 0);
				break;
			case 2:
				GameActivity.startFromIndex(this.activity, 1);
				break;
			case 3:
				GameActivity.startFromIndex(this.activity, 2);
				break;
		}
		// The dialog is dismissed whatever position was chosen.
		this.dialog.dismiss();
	}
}
