// Stand-in for the ad SDK's ad listener: the five callbacks SplashActivity implements.
package com.google.ads;

public interface c_2 {
    void onDismissScreen(a_2 ad);

    void onFailedToReceiveAd(a_2 ad, e_2 errorCode);

    void onLeaveApplication(a_2 ad);

    void onPresentScreen(a_2 ad);

    void onReceiveAd(a_2 ad);
}
