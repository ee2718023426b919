/*
 * Does nothing on click; the dialog still closes when its button is pressed.
 */
package game.app;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
    }
}
