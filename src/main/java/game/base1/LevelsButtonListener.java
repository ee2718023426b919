package game.base1;

import android.content.Intent;
import android.view.View;

import game.app.LevelsActivity;

/**
 * Opens the level list and finishes the game activity.
 */
final class LevelsButtonListener implements View.OnClickListener {
	private GameManager g_thiz;
	
	LevelsButtonListener(GameManager g_this) {
		g_thiz = g_this;
	}
	
	@Override
	public final void onClick(View v) {
		Intent i = new Intent(g_thiz.activity, LevelsActivity.class);
		g_thiz.activity.startActivity(i);
		g_thiz.activity.finish();
	}	
}
