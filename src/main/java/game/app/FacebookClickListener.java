/*
 * A preference click handler that starts a view intent for the facebook_url string resource
 * through the PrefsActivity it was built with.
 */
package game.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.o0.game.railroad2.app.R;

/**
 * Opens the game's Facebook page in a browser.
 */
final class FacebookClickListener implements Preference.OnPreferenceClickListener {
    private PrefsActivity activity;

    FacebookClickListener(final PrefsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.facebook_url)));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
        }
        // The click is reported as unhandled; a device with no app for the link throws
        // ActivityNotFoundException, which the empty catch swallows, so the tap does nothing.
        return false;
    }
}
