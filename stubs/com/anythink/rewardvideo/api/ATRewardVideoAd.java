package com.anythink.rewardvideo.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the ad SDK's reward video, which is not served here and is an ad service that is
 * not rebuilt. An ad with a placement id loads on the next main-loop turn; shown, it plays to its
 * end, rewards and closes. An empty placement id fails to load. Nothing is displayed or fetched.
 */
public class ATRewardVideoAd {
    public final Context context;
    public final String placementId;
    public ATRewardVideoListener listener;
    public boolean ready;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ATRewardVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    if (listener != null) listener.onFailed("", 4001, "no placement id");
                    return;
                }
                ready = true;
                if (listener != null) listener.onLoaded();
            }
        });
    }

    public void show(Context context) {
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPlayStart();
                    listener.onPlayEnd();
                    listener.onReward();
                    listener.onClosed();
                }
            }
        });
    }
}
