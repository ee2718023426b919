/*
 * Keeps the difficulty list preference's summary in step with a new choice, mapping "0", "1" and
 * "2" to the three difficulty button labels; any other value leaves the summary as it was.
 * Returning true lets the preference store the new value.
 */
package game.app;

import android.preference.ListPreference;
import android.preference.Preference;

import com.o0.game.railroad2.app.R;

final class DifficultyChangeListener implements Preference.OnPreferenceChangeListener {
    DifficultyChangeListener(final PrefsActivity activity) {
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
        final String stringValue = (String) newValue;
        final ListPreference listPreference = (ListPreference) preference;
        if ("0".equals(stringValue)) {
            listPreference.setSummary(R.string.dlg_difficulty_btn_1);
        }
        if ("1".equals(stringValue)) {
            listPreference.setSummary(R.string.dlg_difficulty_btn_2);
        }
        if ("2".equals(stringValue)) {
            listPreference.setSummary(R.string.dlg_difficulty_btn_3);
        }
        return true;
    }
}
