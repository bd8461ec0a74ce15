/*
 * Keeps one reward-video ad object per ad code in a shared map and drives it through the ad SDK.
 * preload and show both go through obtain, which reuses or creates the ad for that code and
 * installs a fresh listener that forwards the SDK's callbacks to the given RewardVideoListener. A
 * shown or failed ad is dropped from the map, so the next request for its code starts with a new
 * ad object.
 */
package android;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.obnotra.misrepresent.BookApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads and shows reward videos through the ad SDK, keeping one loaded ad per ad code.
 */
public class AdLoader {
    public static volatile AdLoader instance;
    /**
     * An entry lives from its first obtain until the ad is shown, fails to load, or release clears
     * the map.
     */
    public final Map<String, ATRewardVideoAd> ads = new HashMap<>();

    public static AdLoader getInstance() {
        synchronized (AdLoader.class) {
            if (instance == null) {
                instance = new AdLoader();
            }
            return instance;
        }
    }

    public void preload(String adCode, RewardVideoListener listener) {
        obtain(adCode, listener, false).load();
    }

    /**
     * Shows the ad of that code at once when it is loaded, else once it loads.
     */
    public void show(String adCode, RewardVideoListener listener) {
        ATRewardVideoAd ad = obtain(adCode, listener, true);
        if (ad.isAdReady()) {
            // Removed before showing, so a later preload or show of this code loads a new ad
            // rather than reusing the shown one.
            ads.remove(adCode);
            ad.show(BookApplication.getInstance().getContext());
        } else {
            // The listener set by obtain has showWhenLoaded true, so onLoaded will show the ad.
            ad.load();
        }
    }

    public void release() {
        ads.clear();
    }

    private ATRewardVideoAd obtain(final String adCode, final RewardVideoListener listener, final boolean showWhenLoaded) {
        ATRewardVideoAd ad = ads.get(adCode);
        if (ad == null) {
            ad = new ATRewardVideoAd(BookApplication.getInstance().getContext(), adCode);
            ads.put(adCode, ad);
        }
        final ATRewardVideoAd current = ad;
        // Replaces any earlier listener on a cached ad: after preload then show, only show's
        // listener hears the load, reward and close.
        ad.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onLoaded() {
                if (listener != null) {
                    listener.onAdLoad();
                    listener.onAdReady(current);
                }
                if (showWhenLoaded) {
                    ads.remove(adCode);
                    current.show(BookApplication.getInstance().getContext());
                }
            }

            @Override
            public void onFailed(String requestId, int code, String message) {
                ads.remove(adCode);
                if (listener != null) {
                    listener.onAdError(requestId, code, message);
                }
            }

            @Override
            public void onPlayStart() {
                if (listener != null) {
                    listener.inShow();
                }
            }

            @Override
            public void onClicked() {
                if (listener != null) {
                    listener.inClick();
                }
            }

            @Override
            public void onPlayEnd() {
                if (listener != null) {
                    listener.onAdPlayEnd();
                }
            }

            @Override
            public void onReward() {
                if (listener != null) {
                    listener.onReward();
                }
            }

            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.inClose();
                }
            }
        });
        return ad;
    }
}
