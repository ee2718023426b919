// Stand-in for the ad SDK's load error code: the only error the stand-ins report is "no fill".
package com.google.ads;

public enum e_2 {
    NO_FILL
}
