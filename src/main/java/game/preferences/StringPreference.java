/*
 * A stored string under the owner field's key; get returns def when the key is unset, and set
 * commits synchronously.
 */
package game.preferences;

public class StringPreference extends StoredPreference {
    public StringPreference(Class owner, boolean flag) {
        super(owner, flag);
    }

    public String get(String def) {
        return prefs().getString(key(), def);
    }

    public String getString(String def) {
        return get(def);
    }

    public void set(String value) {
        prefs().edit().putString(key(), value).commit();
    }
}
