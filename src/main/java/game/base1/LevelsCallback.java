/*
 * When the splash closes, starts the level list from the manager's attached activity without
 * finishing that activity.
 */
package game.base1;

import android.content.Intent;

import game.app.LevelsActivity;
import game.app.OnCloseListener;

final class LevelsCallback
	implements OnCloseListener
{
	private GameManager manager;
	
	LevelsCallback(GameManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClose() {
		manager.activity.startActivity(new Intent(manager.activity, LevelsActivity.class));	
	}
}
