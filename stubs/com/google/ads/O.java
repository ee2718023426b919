// Stand-in for the ad SDK's internal ad slot, named only by the web chrome client's constructor.
package com.google.ads;

public class O {
}
