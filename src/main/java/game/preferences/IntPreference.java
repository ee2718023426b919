/*
 * An int setting that writes with putInt but can also read a number that a list or text preference
 * stored as a string.
 */
package game.preferences;

public class IntPreference extends StoredPreference {
    private final int def;

    public IntPreference(Class owner, boolean flag, int def) {
        super(owner, flag);
        this.def = def;
    }

    /** Reads an Integer, or parses a String (as list and text preferences store), else the default. */
    public int get() {
        // Reading through getAll() avoids getInt, which throws on a String value; for example
        // "150" yields 150, while "fast" falls back to def.
        Object value = prefs().getAll().get(key());
        if (value instanceof Integer) {
            return ((Integer) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
            }
        }
        return def;
    }

    public int getInt() {
        return get();
    }

    public void set(int value) {
        prefs().edit().putInt(key(), value).commit();
    }

    public void setInt(int value) {
        set(value);
    }
}
