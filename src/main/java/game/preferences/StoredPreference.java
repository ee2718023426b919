package game.preferences;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import game.app.App;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A value in the default SharedPreferences, keyed by the name of the static field of the owner
 * class that holds this object.
 */
abstract class StoredPreference {
    private final Class owner;
    private final boolean flag;
    private String key;

    StoredPreference(Class owner, boolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    /** The field is still unassigned while the constructor runs, so the name is found lazily. */
    public String key() {
        if (key == null) {
            for (Field field : owner.getDeclaredFields()) {
                try {
                    if (Modifier.isStatic(field.getModifiers()) && field.get(null) == this) {
                        key = field.getName();
                        break;
                    }
                } catch (IllegalAccessException e) {
                }
            }
        }
        return key;
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    }
}
