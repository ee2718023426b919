package game.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the app's screens: each one registers itself as the current activity when created.
 */
public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.instance.setCurrentActivity(this);
    }
}
