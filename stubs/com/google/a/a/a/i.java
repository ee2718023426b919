// Stand-in for the licensing library's licence checker: the check always refuses. It reports
// "not licensed" (0x231) to the callback's deny method at once and never allows.
package com.google.a.a.a;

import android.content.Context;

public class i {
    public i(Context context, p policy, String publicKey) {
    }

    /** Checks access: always denied. */
    public void a(m callback) {
        callback.a(0x231);
    }

    /** Ends the check: nothing is running. */
    public void a() {
    }
}
