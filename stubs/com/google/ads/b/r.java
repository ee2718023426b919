// Stand-in for the ad SDK's internal ad manager, named only in P's handler signature.
package com.google.ads.b;

public class r {
}
