/*
 * Stand-in for the ads SDK's AdView (the play-services ads packages are not served here, and ads
 * are a service that is not rebuilt): a plain, empty view that inflates from a layout and shows no
 * ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Requests nothing and shows nothing.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
