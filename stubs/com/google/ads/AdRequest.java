// Stand-in for the ad SDK's ad request: carries nothing, since no ad is ever fetched.
package com.google.ads;

public class AdRequest {
    /** Load error codes: the only error the stand-ins report is "no fill". */
    public enum ErrorCode {
        NO_FILL
    }
}
