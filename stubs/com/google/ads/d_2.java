// Stand-in for the ad SDK's ad request under the name SplashActivity uses; the same as AdRequest.
package com.google.ads;

public class d_2 extends AdRequest {
}
