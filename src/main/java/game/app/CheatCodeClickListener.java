/*
 * Reads the text typed into a dialog's field when a dialog button is pressed and, if it equals one
 * of five fixed codes, changes game state or preferences. It can move the game tick, show the log
 * buffer, set or clear the ad-removed flag, or give every level slot ten levels.
 */
package game.app;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import game.base1.GameManager;
import game.base1.LevelSlot;

final class CheatCodeClickListener implements DialogInterface.OnClickListener
{
	private EditText input;
	private Context owner;

	CheatCodeClickListener(EditText text, Context owner)
	{
		this.input = text;
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		final String code = this.input.getText().toString();

		// Each check is an exact, case-sensitive equals on its own, so text matching none of the
		// codes does nothing.
		if (code.equals("rywin"))
		{
			// Puts the tick three short of the product of config values 14 and 5.
			App.instance.engine.game.tick = (long) App.instance.engine.game.config.values[14] * App.instance.engine.game.config.values[5] - 3L;
		}
		
		if (code.equals("log"))
		{
			DialogHelper.createMessageDialog(this.owner, AppDialogs.logBuffer.toString()).show();
		}

		if (code.equals("retad"))
		{
			Prefs.ad_removed.set(false);
			DialogHelper.createMessageDialog(this.owner, "Ads restored").show();
		}
		
		if (code.equals("remad"))
		{
			Prefs.ad_removed.set(true);
			DialogHelper.createMessageDialog(this.owner, "Ads removed").show();
		}

		if (code.equals("oalvls"))
		{
			final GameManager m = App.instance.engine;
			for (int currentRow = 0; currentRow < m.levels.length; currentRow++)
			{
				for (int currentSlot = 0; currentSlot < m.levels[currentRow].length; currentSlot++)
				{
					final LevelSlot ls = m.levels[currentRow][currentSlot];
					boolean modified = false;
					
					if (ls.levelCount != 10)
					{
						ls.levelCount = 10;
						modified = true;
					}
					
					// Only zero entries among the first ten values become 50, and non-zero ones
					// are kept; each slot needs at least ten values.
					for (int i = 0; i < 10; i++)
					{
						if (ls.values[i] == 0)
						{
							ls.values[i] = 50;
							modified = true;
						}
					}
					
					// Only slots that changed are saved again.
					if (modified)
					{
						ls.saveData();
					}
				}
			}
			
			DialogHelper.createMessageDialog(this.owner, "Levels opened").show();
		}
	}
}
