// Stand-in for the ad SDK's internal handler of messages from an ad's web view (DialogHelper
// declares it); nothing calls it.
package com.google.ads;

import android.webkit.WebView;

import java.util.HashMap;

public interface P {
    void a(com.google.ads.b.r r, HashMap map, WebView view);
}
