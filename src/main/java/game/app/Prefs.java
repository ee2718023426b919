/*
 * Static holders for typed settings stored under Prefs.class, each read through get and keyed by
 * key(). Where a third argument is given it is the default: game speed starts at 100, music volume
 * at 50, and levels_set at 1 only for the railroad variant. lic_state is used as an ordinal into
 * LicenseStatus.
 */
package game.app;

import game.preferences.BooleanPreference;
import game.preferences.IntPreference;
import game.preferences.StringPreference;

public class Prefs {
    public Prefs() {
    }

    public static IntPreference lic_state = new IntPreference(Prefs.class, false, 0);
    public static IntPreference levels_set = new IntPreference(Prefs.class, false, App.isRailroadVariant() ? 1 : 0);
    public static StringPreference difficulty = new StringPreference(Prefs.class, false);
    public static IntPreference game_speed = new IntPreference(Prefs.class, false, 100);
    public static BooleanPreference sound = new BooleanPreference(Prefs.class, false);
    public static BooleanPreference music = new BooleanPreference(Prefs.class, false);
    public static IntPreference music_volume = new IntPreference(Prefs.class, false, 50);
    public static BooleanPreference mouse = new BooleanPreference(Prefs.class, false);
    public static BooleanPreference mouse_bold = new BooleanPreference(Prefs.class, false);
    public static StringPreference billing_cache = new StringPreference(Prefs.class, false);
    public static BooleanPreference ad_removed = new BooleanPreference(Prefs.class, false);
}
