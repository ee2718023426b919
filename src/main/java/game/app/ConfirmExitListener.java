/*
 * Dialog click handler that finishes the level list activity, whichever button id is reported.
 */
package game.app;

import android.content.DialogInterface;

final class ConfirmExitListener implements DialogInterface.OnClickListener {
    private LevelsActivity activity;

    ConfirmExitListener(LevelsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        this.activity.finish();
    }
}
