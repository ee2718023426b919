// Stand-in for the ad SDK's internal web chrome client for ad web views, the base of w.
package com.google.ads.e;

import android.webkit.WebChromeClient;

import com.google.ads.O;

public class o extends WebChromeClient {
    public o(O host) {
    }
}
