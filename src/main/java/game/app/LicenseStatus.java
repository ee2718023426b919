/*
 * License states whose ordinals are stored in preferences, so reordering them changes the meaning
 * of saved values.
 */
package game.app;

public enum LicenseStatus {
    NOT_CHECKED, ALLOWED, DENIED;

    public static LicenseStatus[] copyValues() {
        return LicenseStatus.values().clone();
    }
}
