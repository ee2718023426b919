/*
 * Receives the outcome of a license check, stores it in the lic_state preference as a
 * LicenseStatus ordinal and logs each result. a() stores ALLOWED. a(int) stores DENIED except for
 * reason 291. b(int) only logs a label for an error code, and code 3 also stores DENIED.
 */
package game.app;

final class LicenseCallback implements com.google.a.a.a.m {
    LicenseCallback(LicenseChecker checker) {
    }

    @Override
    public final void a() {
        AppDialogs.appendLog("allow() : License OK!");
        Prefs.lic_state.setInt(LicenseStatus.ALLOWED.ordinal());
    }

    @Override
    public final void a(int policyReason) {
        if (policyReason == 291) { // RETRY_CHECK Internet connection issue
            AppDialogs.appendLog("dontAllow() : License: No Internet connection!");
            // A status code that indicates that there is no Internet connection.
            // The license state is left unchanged.
            return;
        }
        AppDialogs.appendLog("dontAllow() : NOT_LICENSED, policyReason=" + policyReason);
        Prefs.lic_state.setInt(LicenseStatus.DENIED.ordinal());
    }

    @Override
    public final void b(int errorCode) {
        // Codes outside 1 to 6 are logged as UNKNOWN and leave the stored state alone.
        String errorMessage = "UNKNOWN";
        switch (errorCode) {
        case 1:
            errorMessage = "ERROR_INVALID_PACKAGE_NAME";
            break;
        case 2:
            errorMessage = "ERROR_NON_MATCHING_UID";
            break;
        case 3:
            errorMessage = "ERROR_NOT_MARKET_MANAGED";
            // Only this error code changes the stored state; the others are logged and leave it
            // unchanged.
            Prefs.lic_state.setInt(LicenseStatus.DENIED.ordinal());
            break;
        case 4:
            errorMessage = "ERROR_CHECK_IN_PROGRESS";
            break;
        case 5:
            errorMessage = "ERROR_INVALID_PUBLIC_KEY";
            break;
        case 6:
            errorMessage = "ERROR_MISSING_PERMISSION";
            break;
        }
        AppDialogs.appendLog("applicationError() : License error: " + errorMessage);
    }
}
