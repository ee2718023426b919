/*
 * Handles the demo close button: it opens the level list from the manager's activity, then
 * finishes that activity.
 */
package game.base1;

import android.content.Intent;
import android.view.View;

import game.app.LevelsActivity;

final class LevelsButtonListener implements View.OnClickListener {
	private GameManager manager;
	
	LevelsButtonListener(GameManager manager) {
		this.manager = manager;
	}
	
	@Override
	public final void onClick(View v) {
		Intent i = new Intent(manager.activity, LevelsActivity.class);
		manager.activity.startActivity(i);
		manager.activity.finish();
	}	
}
