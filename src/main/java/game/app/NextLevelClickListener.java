/*
 * Moves to the next level set, wrapping to the first, stores its index in preferences, and
 * restarts LevelsActivity so that it shows the new set.
 */
package game.app;

import android.content.Intent;
import android.view.View;

import java.util.Arrays;

final class NextLevelClickListener implements View.OnClickListener
{
	private LevelsActivity activity;

	NextLevelClickListener(LevelsActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		// If the current set is not in the list, indexOf gives -1 and ls becomes 0; with three
		// sets, index 2 becomes 3 and wraps to 0.
		int ls = Arrays.asList(LevelsActivity.levelSets).indexOf(LevelsActivity.currentLevelSet) + 1;
		if (ls == LevelsActivity.levelSets.length)
		{
			ls = 0;
		}
		Prefs.levels_set.set(ls);
		this.activity.finish();
		this.activity.startActivity(new Intent(this.activity, LevelsActivity.class));
	}
}
