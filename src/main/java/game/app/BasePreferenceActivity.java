package game.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Base of the preferences screen: registers itself as the current activity when created, so
 * App.instance.previousActivityClass names the screen that opened it.
 */
public class BasePreferenceActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.instance.setCurrentActivity(this);
    }
}
