/*
 * Overrides the three-argument custom-view callback so every view offered is reported hidden at
 * once and never shown.
 */
package com.google.ads.e;

import android.view.View;
import android.webkit.WebChromeClient;

import com.google.ads.O;

public final class w extends o {
    public w(O host) {
        super(host);
    }

    @Override
    public final void onShowCustomView(View view, int i, WebChromeClient.CustomViewCallback callback) {
        // Dismiss any incoming custom views immediately.
        callback.onCustomViewHidden();
    }
}
