/*
 * Starts the license check for paid builds and reads back the stored result. checkLicense logs the
 * device ID and, only when the package is not the free one, builds the checker from the activity,
 * the key string in resources and an object combining SALT, package name and device ID. It then
 * passes that checker the LicenseCallback, which records the outcome in preferences.
 * stopLicenseCheck does nothing until such a checker exists.
 */
package game.app;

import android.app.Activity;
import android.provider.Settings;

import com.o0.game.railroad2.app.R;

public final class LicenseChecker {

    /** Generate 20 random bytes, and put them here. */
    private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    private Activity activity;
    private com.google.a.a.a.i licenseChecker;
    private com.google.a.a.a.m licenseCallback;

    public LicenseChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * @return LicenseStatus
     */
    public static LicenseStatus getLicenseState() {
        // The stored int is used as an index into the enum values, so 0, 1 and 2 map to
        // NOT_CHECKED, ALLOWED and DENIED; any other stored value throws
        // ArrayIndexOutOfBoundsException.
        return LicenseStatus.copyValues()[Prefs.lic_state.getInt()];
    }

    public final void checkLicense() {
        // Try to use more data here. ANDROID_ID is a single point of attack.
        String deviceId = Settings.Secure.getString(
            this.activity.getContentResolver(), Settings.Secure.ANDROID_ID);

        AppDialogs.appendLog("device_id: " + deviceId);

        // Created for free builds too, though only the paid branch hands it to a checker.
        this.licenseCallback = new LicenseCallback(this);

        if (!App.isFreeVersion()) {
            String BASE_64_PUBLIC_KEY = this.activity.getString(R.string.rsa_key);
            // calculate salt using PACKAGE_NAME and ANDROID_ID
            this.licenseChecker = new com.google.a.a.a.i(this.activity, new com.google.a.a.a.p(this.activity,
                new com.google.a.a.a.a_2(SALT, App.instance.getPackageName(), deviceId)), BASE_64_PUBLIC_KEY);

            this.licenseChecker.a(this.licenseCallback);

        }
    }

    public final void stopLicenseCheck() {
        if (this.licenseChecker != null)
            this.licenseChecker.a();
    }

}
