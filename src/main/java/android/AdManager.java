/*
 * Turns an ad type into a reward-ad play whose outcome comes back as an Observable of the config.
 * pickConfig chooses the config for the type. showAd copies it, and on subscription show checks
 * it, plays it through AdLoader and reports show, click, close and failure through AdReporter. A
 * failure may switch once to the type's alternate config, and either the close callback or the
 * final failure emits one config and completes.
 */
package android;

import android.text.TextUtils;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.obnotra.misrepresent.mob.bean.PostConfig;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Picks ad configs through AdConfigManager and shows reward ads through AdLoader, reporting each
 * show, click, close and failure through AdReporter.
 */
public class AdManager {
    public static volatile AdManager instance;

    public static AdManager getInstance() {
        synchronized (AdManager.class) {
            if (instance == null) {
                instance = new AdManager();
            }
            return instance;
        }
    }

    /**
     * Plays the ad of the type through showAd, with the position as the scene. Emits the config
     * with its is_click only when the ad rewarded; otherwise it emits nothing.
     */
    public Observable<PostConfig> fetchPostConfig(String type, String position, BaseAdListener listener) {
        return showAd(type, position, 1, listener).filter(new Func1<PostConfig, Boolean>() {
            @Override
            public Boolean call(PostConfig config) {
                // A config emitted for an invalid config, a load failure or a close without reward
                // has no is_click set by show, so it is dropped here.
                return !TextUtils.isEmpty(config.getIs_click());
            }
        });
    }

    public PostConfig pickConfig(String type) {
        AdConfigManager configs = AdConfigManager.getInstance();
        // Type "4" takes the cached reward config and "2" the full config; any other type, null
        // included, falls to the insert config.
        if (AdConstants.AD_TYPE_REWARD.equals(type)) {
            return configs.getCachedRewardConfig();
        } else if (AdConstants.AD_TYPE_FULL.equals(type)) {
            return configs.getFullConfig();
        }
        return configs.getInsertConfig();
    }

    /**
     * Shows a reward ad of the picked config, trying the type's alternate config once when it
     * fails. Emits a copy of the config whose is_click is "1" when the rewarded ad was clicked and
     * "0" when not; it stays empty when no ad rewarded.
     */
    public Observable<PostConfig> showAd(final String type, final String scene, int count, BaseAdListener listener) {
        // Nothing runs until subscription, and each subscriber picks and plays its own ad.
        return Observable.create(new Observable.OnSubscribe<PostConfig>() {
            @Override
            public void call(Subscriber<? super PostConfig> subscriber) {
                // Plays a copy, so setting is_click never touches the config held by
                // AdConfigManager; retry is true only for this first attempt.
                show(copy(pickConfig(type)), type, scene, true, subscriber);
            }
        });
    }

    private void show(final PostConfig config, final String type, final String scene, final boolean retry,
                      final Subscriber<? super PostConfig> subscriber) {
        if (!AdConfigManager.getInstance().isValidConfig(config)) {
            // An invalid config emits at once, with no ad played and nothing reported.
            subscriber.onNext(config);
            subscriber.onCompleted();
            return;
        }
        AdLoader.getInstance().show(config.getAd_code(), new RewardVideoListener() {
            // Per attempt: set by the click and reward callbacks and read when the ad closes.
            boolean clicked;
            boolean rewarded;

            @Override
            public void onAdLoad() {
            }

            @Override
            public void onAdReady(ATRewardVideoAd atRewardVideoAd) {
            }

            @Override
            public void onAdPlayEnd() {
            }

            @Override
            public void onAdError(String requestId, int code, String message) {
                AdReporter.getInstance().reportFailed(config.getAd_source(), scene, config.getAd_type(),
                        config.getAd_code(), String.valueOf(code), message);
                PostConfig alternate = retry ? AdConfigManager.getInstance()
                        .findAlternateConfig(type, config.getAd_code()) : null;
                if (alternate != null) {
                    show(alternate, type, scene, false, subscriber);
                } else {
                    subscriber.onNext(config);
                    subscriber.onCompleted();
                }
            }

            @Override
            public void inClick() {
                clicked = true;
                AdReporter.getInstance().reportClick(config.getAd_source(), scene, config.getAd_type(),
                        config.getAd_code(), "0", "");
            }

            @Override
            public void inClose() {
                AdReporter.getInstance().reportClose(config.getAd_source(), scene, config.getAd_type(), config.getAd_code());
                // Rewarded and clicked gives "1", and rewarded without a click gives "0"; with no
                // reward, is_click stays as it was.
                if (rewarded) {
                    config.setIs_click(clicked ? "1" : "0");
                }
                subscriber.onNext(config);
                subscriber.onCompleted();
            }

            @Override
            public void inShow() {
                AdReporter.getInstance().reportShow(config.getAd_source(), scene, config.getAd_type(), config.getAd_code());
            }

            @Override
            public void onReward() {
                rewarded = true;
            }
        });
    }

    /**
     * is_click is not among the copied fields; a null source yields a blank config, left to
     * isValidConfig to judge.
     */
    private PostConfig copy(PostConfig source) {
        PostConfig target = new PostConfig();
        if (source != null) {
            target.setAd_source(source.getAd_source());
            target.setAd_type(source.getAd_type());
            target.setAd_code(source.getAd_code());
            target.setShow_index(source.getShow_index());
            target.setProb(source.getProb());
            target.setDelayed_second(source.getDelayed_second());
        }
        return target;
    }
}
