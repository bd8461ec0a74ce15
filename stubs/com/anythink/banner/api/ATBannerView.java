package com.anythink.banner.api;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner view (not served here; an ad service is not rebuilt): an empty
 * view.
 */
public class ATBannerView extends View {
    public ATBannerView(Context context) {
        super(context);
    }
}
