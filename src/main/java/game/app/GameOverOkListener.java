/*
 * On the game-over OK button, goes through SplashActivity.run, which may show an ad first, and
 * then lets LevelsOpener, built with this listener, continue.
 */
package game.app;

import android.content.Context;
import android.content.DialogInterface;

final class GameOverOkListener implements DialogInterface.OnClickListener {
    final Context context;

    GameOverOkListener(final Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        SplashActivity.run(App.instance.currentActivity, new LevelsOpener(this));
    }
}
