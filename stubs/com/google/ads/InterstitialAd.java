// Stand-in for the ad SDK's interstitial: ads never fill. Loading reports "no fill" to the
// listener on the main looper after the load call has returned; showing does nothing.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private AdListener listener;

    public InterstitialAd(Activity activity, String adUnitId) {
    }

    /** Sets the listener that hears about loads. */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Load: returns at once; the "no fill" failure arrives later on the main looper. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToReceiveAd(InterstitialAd.this, AdRequest.ErrorCode.NO_FILL);
            }
        });
    }

    /** Show: there is never an ad to show. */
    public void show() {
    }
}
