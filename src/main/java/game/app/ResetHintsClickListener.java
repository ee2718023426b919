/*
 * Clears hint state on click: deletes the balloon file while ignoring any exception, empties the
 * saved balloon string and clears the game's event list. Returning false leaves the default click
 * handling in place.
 */
package game.app;

import android.preference.Preference;

import game.base1.GameManager;

final class ResetHintsClickListener implements Preference.OnPreferenceClickListener {
    ResetHintsClickListener(final PrefsActivity activity) {
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        final GameManager gameManager = App.instance.engine;
        try {
            gameManager.balloonFile.delete();
        } catch (Exception ex) {
        }
        gameManager.savedBalloons = "";
        gameManager.game.events.clear();
        return false;
    }
}
