/*
 * Interstitial-ad screen placed between game steps. run either stores the caller's OnCloseListener
 * in a static field and starts this activity, or calls the listener at once. onCreate requests an
 * interstitial and shows a wait view, and a received ad is shown. Dismissing the ad, pressing
 * Back, or a failed load followed by a 3 s delay finishes the screen and calls the listener. The
 * static listener stays set after use.
 */
package game.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.o0.game.railroad2.app.R;

public class SplashActivity extends Activity implements AdListener {
    public com.google.ads.InterstitialAd mInterstitial;
    public Handler mHandler;
    public static OnCloseListener mOnCloseListener;

    public SplashActivity() {
    }

    public static void run(Context context, OnCloseListener listener) {
        // The splash is shown only in the free version while the ad_removed preference is false.
        if (App.isFreeVersion() && !Prefs.ad_removed.get()) {
            mOnCloseListener = listener;
            context.startActivity(new Intent(App.instance.getApplicationContext(), SplashActivity.class));
        } else {
            listener.onClose();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers itself as App's current activity, which AppDialogs and the listeners read.
        App.instance.setCurrentActivity(this);
        log("Start Creating Splash Activity...");
        mHandler = new Handler();
        setContentView(R.layout.activity_splash);

            this.mInterstitial = new com.google.ads.InterstitialAd(this, this.getString(R.string.admob_interstitial_id));
            this.mInterstitial.setAdListener(this);
            AdRequest request = new AdRequest();
            this.mInterstitial.loadAd(request);
              findViewById(R.id.screen_wait).setVisibility(View.VISIBLE);


    }

    @Override
    public void onDismissScreen(com.google.ads.Ad ad) {
        this.finish();
        if(mOnCloseListener != null) {
            mOnCloseListener.onClose();
        }

    }

    @Override
    public void onFailedToReceiveAd(com.google.ads.Ad ad, AdRequest.ErrorCode errorCode) {
        if(mOnCloseListener != null) {
            // With no listener nothing is scheduled, and the wait view stays until Back is
            // pressed.
            mHandler.postDelayed(new CloseSplashRunnable(this), 3000L);
        }

    }

    @Override
    public void onLeaveApplication(com.google.ads.Ad ad) {
    }

    @Override
    public void onPresentScreen(com.google.ads.Ad ad) {
    }

    @Override
    public void onReceiveAd(com.google.ads.Ad ad) {
        Log.d("OK", "Received ad");
        // Skips showing when the screen is already closing, for example after Back, and ignores
        // any ad other than this interstitial.
        if(!this.isFinishing() && ad == this.mInterstitial) {
            this.mInterstitial.show();
        }

    }

    public static void log(String message) {
        // Prefixes the message with the method name at index 3 of the current thread's stack
        // trace.
        String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
        Log.d("@@@SplashActivity", methodName + "() -> " + message);
    }

    @Override
    public void onBackPressed() {
        this.finish();
        if(mOnCloseListener != null) {
            mOnCloseListener.onClose();
        }

    }
}
