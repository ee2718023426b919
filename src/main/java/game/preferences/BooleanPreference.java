/*
 * A stored boolean under the owner field's key; every getter falls back to false unless given a
 * default.
 */
package game.preferences;

public class BooleanPreference extends StoredPreference {
    public BooleanPreference(Class owner, boolean flag) {
        super(owner, flag);
    }

    public boolean get() {
        return get(false);
    }

    public boolean get(boolean def) {
        return prefs().getBoolean(key(), def);
    }

    public boolean getBoolean() {
        return get(false);
    }

    public boolean getBoolean(boolean def) {
        return get(def);
    }

    public void set(boolean value) {
        // commit() writes synchronously before returning.
        prefs().edit().putBoolean(key(), value).commit();
    }
}
