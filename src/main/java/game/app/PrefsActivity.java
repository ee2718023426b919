/*
 * Settings screen built from R.xml.preferences. onCreate fills the difficulty list in code,
 * disables it when the screen was opened from the game, and sets its summary to match the stored
 * value; DifficultyChangeListener keeps the summary current after that. It also fills the About
 * summary and attaches click listeners for About, hint reset and one more link preference. Back
 * reopens the screen named by App.instance.previousActivityClass, and onStop reloads engine
 * settings.
 */
package game.app;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;

import com.o0.game.railroad2.app.R;

import java.text.SimpleDateFormat;

public class PrefsActivity extends BasePreferenceActivity {
    @Override
    public void onBackPressed() {
        // With no recorded previous screen the activity just closes. Otherwise it first restarts
        // the game or the level list, whichever it was opened from, and then closes.
        if (App.instance.previousActivityClass == null) {
            finish();
        } else {
            if (App.instance.previousActivityClass.equals(GameActivity.class)) {
                GameActivity.startLevel(App.instance.currentActivity, -1);
            }
            if (App.instance.previousActivityClass.equals(LevelsActivity.class)) {
                startActivity(new Intent(this, LevelsActivity.class));
            }
            finish();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addPreferencesFromResource(R.xml.preferences);
        final ListPreference difficultyPreference = (ListPreference) this.findPreference(Prefs.difficulty.key());
        // Difficulty cannot be changed while the screen was opened from a running game.
        if (GameActivity.class.equals(App.instance.previousActivityClass)) {
            difficultyPreference.setEnabled(false);
        }
        difficultyPreference.setEntries(new CharSequence[]{this.getString(R.string.dlg_difficulty_btn_1), this.getString(R.string.dlg_difficulty_btn_2), this.getString(R.string.dlg_difficulty_btn_3)});
        // The values "0", "1" and "2" match the strings that LevelsActivity and
        // DifficultyChangeListener compare against.
        difficultyPreference.setEntryValues(new CharSequence[]{"0", "1", "2"});
        difficultyPreference.setOnPreferenceChangeListener(new DifficultyChangeListener(this));
        // The change listener fires only on later changes, so the summary for the stored value is
        // set here.
        if ("0".equals(difficultyPreference.getValue())) {
            difficultyPreference.setSummary(R.string.dlg_difficulty_btn_1);
        }
        if ("1".equals(difficultyPreference.getValue())) {
            difficultyPreference.setSummary(R.string.dlg_difficulty_btn_2);
        }
        if ("2".equals(difficultyPreference.getValue())) {
            difficultyPreference.setSummary(R.string.dlg_difficulty_btn_3);
        }
        String about = this.getResources().getString(R.string.app_name) + " v" + App.getVersionName() + "\n";
        about = about + "Build: " + new SimpleDateFormat("HH:mm d MMMMMMMMM yyyy").format(App.getApkDate());
        // lic_state must be a valid LicenseStatus ordinal, or values()[...] throws
        // ArrayIndexOutOfBoundsException.
        about = about + "\nLicense: " + LicenseStatus.values()[Prefs.lic_state.get()].name();
        about += "\n" + App.instance.getPackageName();
        this.findPreference("pref_about").setSummary((CharSequence) about);
        this.findPreference("pref_about").setOnPreferenceClickListener(new DebugInfoClickListener(this));
        this.findPreference("reset_hints").setOnPreferenceClickListener(new ResetHintsClickListener(this));
        this.findPreference("pref_facebook").setOnPreferenceClickListener(new FacebookClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reloads settings on leaving, so changes made here reach the engine.
        App.instance.engine.loadSettings();
    }
}
