// Stand-in for the ad SDK's banner view: an empty RelativeLayout that loads and shows nothing.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    /** Inflation constructor; any ad attributes in the layout are ignored. */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
