package com.anythink.rewardvideo.api;

/**
 * Stand-in for the ad SDK, which is not served here: the callbacks of its reward video.
 */
public interface ATRewardVideoListener {
    void onLoaded();

    void onFailed(String requestId, int code, String message);

    void onPlayStart();

    void onClicked();

    void onPlayEnd();

    void onReward();

    void onClosed();
}
