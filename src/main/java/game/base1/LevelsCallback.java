package game.base1;

import android.content.Intent;

import game.app.LevelsActivity;
import game.app.OnCloseListener;

/**
 * Opens the level list once the splash closes.
 */
final class LevelsCallback
	implements OnCloseListener
{
	private GameManager g_thiz;
	
	LevelsCallback(GameManager g_this) {
		g_thiz = g_this;
	}

	@Override
	public final void onClose() {
		g_thiz.activity.startActivity(new Intent(g_thiz.activity, LevelsActivity.class));	
	}
}
