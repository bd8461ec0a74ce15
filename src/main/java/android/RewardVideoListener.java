/*
 * Callbacks for a reward video ad's load, ready, error, show, click, close, playback end and
 * reward events.
 */
package android;

import com.anythink.rewardvideo.api.ATRewardVideoAd;

public interface RewardVideoListener extends BaseAdListener{

    void onAdLoad();

    void onAdReady(ATRewardVideoAd atRewardVideoAd);

    void onAdPlayEnd();

    void onAdError(String requestId, int code, String message);

    void inClick();

    void inClose();

    void inShow();

    void onReward();
}
