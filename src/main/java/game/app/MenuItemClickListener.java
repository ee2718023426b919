package game.app;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * Handles the demo list; positions must match the order of the list's items.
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
		// Position 0 plays the looping demos, positions 1 to 3 play demo 0 to 2; other positions
		// do nothing.
		switch (pos)
		{
			case 0:
				GameActivity.startLoopingDemo(this.activity);
				break;
			case 1:
				GameActivity.startPlayDemo(this.activity, 0);
				break;
			case 2:
				GameActivity.startPlayDemo(this.activity, 1);
				break;
			case 3:
				GameActivity.startPlayDemo(this.activity, 2);
				break;
		}
		// The dialog is dismissed whatever position was chosen.
		this.dialog.dismiss();
	}
}
