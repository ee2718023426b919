/*
 * Shows a long toast with three whole-process memory totals in kB from App.getMemoryInfo when the
 * About preference is clicked. Returning false leaves the click unconsumed, so the preference's
 * default click handling still runs.
 */
package game.app;

import android.os.Debug;
import android.preference.Preference;
import android.widget.Toast;

final class DebugInfoClickListener implements Preference.OnPreferenceClickListener {
    private PrefsActivity activity;

    DebugInfoClickListener(final PrefsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        final Debug.MemoryInfo memoryInfo = App.getMemoryInfo();
        String text = "";
        text = text + " getTotalPrivateDirty(): " + memoryInfo.getTotalPrivateDirty() + " kB\n";
        text = text + " getTotalPss(): " + memoryInfo.getTotalPss() + " kB\n";
        text = text + " getTotalSharedDirty(): " + memoryInfo.getTotalSharedDirty() + " kB\n";
        Toast.makeText(activity, (CharSequence) text, Toast.LENGTH_LONG).show();
        return false;
    }
}
