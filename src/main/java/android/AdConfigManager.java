/*
 * Supplies ad placement settings for each slot type (banner, full, insert, reward, splash and
 * stream) by choosing one entry from that slot's list with a weighted random draw over each
 * entry's prob. Callers reach one lazily created instance through getInstance(). The lists come
 * from postConfigs. When that field or its reward list is still null, getPostConfigs() first asks
 * AppConfigStore for a saved AppConfig and hands it to AppConfigManager. Picks come back as new
 * PostConfig objects with fields copied from the chosen entry, and the reward pick is cached until
 * resetCache().
 */
package android;

import android.text.TextUtils;

import com.obnotra.misrepresent.BookApplication;
import com.obnotra.misrepresent.index.entity.AppConfig;
import com.obnotra.misrepresent.mob.bean.PostConfig;
import com.obnotra.misrepresent.mob.bean.PostConfigs;

import java.util.Iterator;
import java.util.List;

public final class AdConfigManager {

    /**
     * Volatile so that the double-checked locking in getInstance() publishes a fully built
     * instance to other threads.
     */
    public static volatile AdConfigManager instance;
    // 缓存的激励广告配置
    public PostConfig rewardConfig;

    /**
     * Set through setPostConfigs(). getPostConfigs() substitutes an empty PostConfigs while it is
     * null, so the slot getters never dereference null.
     */
    public PostConfigs postConfigs;

    public static AdConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    public void init() {
    }

    /**
     * 预加载激励广告
     */
    public void preloadRewardAd() {
        PostConfig config = getCachedRewardConfig();
        // Preloads only when the cached reward pick has both a source and a code and that source
        // equals AD_SOURCE_PRELOADABLE; otherwise nothing happens.
        if (config != null && !TextUtils.isEmpty
                (config.getAd_source()) && !TextUtils.isEmpty(config.getAd_code())) {
            if (AdConstants.AD_SOURCE_PRELOADABLE.equals(config.getAd_source())) {
                // 缓存广告ID
                AdLoader.getInstance().preload(config.getAd_code(), null);
            }
        }
    }

    public PostConfig getBannerConfig() {
        return pickRandomConfig(getPostConfigs().getAd_banner());
    }

    public PostConfig getFullConfig() {
        return pickRandomConfig(getPostConfigs().getAd_full());
    }

    public PostConfig getInsertConfig() {
        return pickInsertConfig(false);
    }

    /**
     * With filterHome true, the first insert entry whose source is AD_SOURCE_HOME_INSERT wins
     * outright and skips the random draw. When none matches, or filterHome is false, it falls back
     * to pickRandomConfig() over the whole insert list.
     */
    public PostConfig pickInsertConfig(boolean filterHome) {
        if (filterHome) {
            List<PostConfig> adList = getPostConfigs().getAd_insert();
            if (adList != null && adList.size() > 0) {
                for (int i = 0; i < adList.size(); i++) {
                    PostConfig item = adList.get(i);
                    if (AdConstants.AD_SOURCE_HOME_INSERT.equals(item.getAd_source())) {
                        // 返回一份新的，只包含当前来源
                        PostConfig target = new PostConfig();
                        target.setAd_source(item.getAd_source());
                        target.setAd_type(item.getAd_type());
                        target.setAd_code(item.getAd_code());
                        target.setShow_index(item.getShow_index());
                        target.setProb(item.getProb());
                        return target;
                    }
                }
            }
        }
        return pickRandomConfig(getPostConfigs().getAd_insert());
    }

    public PostConfig getRewardConfig() {
        return pickRandomConfig(getPostConfigs().getAd_reward());
    }

    public PostConfig getSplashConfig() {
        return pickRandomConfig(getPostConfigs().getAd_splash());
    }

    public PostConfig getStreamConfig() {
        return pickRandomConfig(getPostConfigs().getAd_stream());
    }

    /**
     * 通过同广告位的其他广告，来重试其他广告源
     *
     * @param code      位置类型
     * @param errSource 位置广告ID
     */
    public PostConfig findAlternateConfig(String code, String errSource) {
        // Returns null for an empty errSource, for a code other than the reward or full type, or
        // when every entry in that list carries the failed ad code. Otherwise it returns a copy of
        // the first entry, in list order, whose code differs. For example, codes [A, B] with
        // errSource A give a copy of B.
        if (TextUtils.isEmpty(errSource)) {
            return null;
        }
        List<PostConfig> postConfigs = null;
        if (AdConstants.AD_TYPE_REWARD.equals(code)) {
            postConfigs = getPostConfigs().getAd_reward();

        } else if (AdConstants.AD_TYPE_FULL.equals(code)) {
            postConfigs = getPostConfigs().getAd_full();
        }
        if (postConfigs != null && postConfigs.size() > 0) {
            for (PostConfig item : postConfigs) {
                if (!errSource.equals(item.getAd_code())) {
                    // 返回一份新的，只包含当前来源
                    PostConfig target = new PostConfig();
                    target.setAd_source(item.getAd_source());
                    target.setAd_type(item.getAd_type());
                    target.setProb(item.getProb());
                    target.setShow_index(item.getShow_index());
                    target.setDelayed_second(item.getDelayed_second());
                    target.setAd_code(item.getAd_code());
                    return target;
                }
            }
        }
        return null;
    }

    public PostConfigs getPostConfigs() {
        // A reload is tried when nothing is cached yet or the reward list is missing. A null
        // result from the store leaves the current state as it is.
        if (postConfigs == null || postConfigs.getAd_reward() == null) {
            AppConfig mConfig = AppConfigStore.getInstance().loadConfig(BookApplication
                    .getInstance().getContext());
            if (mConfig != null) {
                AppConfigManager.getInstance().setAppConfig(mConfig);
            }
        }
        if (postConfigs == null) {
            postConfigs = new PostConfigs();
        }
        return postConfigs;
    }

    /**
     * Adds each entry's prob, parsed with 1 as the fallback, to a running total and takes the
     * first entry whose total reaches the draw in [0, 1). For example, probs 0.3 and 0.7 with a
     * draw of 0.5: 0.5 > 0.3, then 0.5 <= 1.0, so the second entry is chosen. If the totals never
     * reach the draw (probs 0.2 and 0.2 with a draw of 0.6), or the list is null or empty, the
     * result is a PostConfig with no fields set, never null.
     */
    public PostConfig pickRandomConfig(List<PostConfig> configs) {
        PostConfig single = new PostConfig();
        double randomNum = Math.random();
        if (configs != null && configs.size() > 0) {
            double probState = 0;
            for (PostConfig item : configs) {
                probState += AppConfigManager.getInstance().parseDoubleOrDefault(item.getProb(), 1);
                if (randomNum <= probState) {
                    // 刚好选中该广告
                    single.setAd_source(item.getAd_source());
                    single.setAd_type(item.getAd_type());
                    single.setAd_code(item.getAd_code());
                    single.setShow_index(item.getShow_index());
                    single.setProb(item.getProb());
                    break;
                }
            }
        }
        return single;
    }

    public PostConfig getCachedRewardConfig() {
        // Since pickRandomConfig() never returns null, the first call always fills the cache, even
        // with an empty pick. Later calls return that same object until resetCache().
        if (rewardConfig == null) {
            PostConfig target = getRewardConfig();
            if (target != null) {
                // 缓存，之后能继续使用
                rewardConfig = new PostConfig();
                rewardConfig.setAd_source(target.getAd_source());
                rewardConfig.setAd_type(target.getAd_type());
                rewardConfig.setAd_code(target.getAd_code());
                rewardConfig.setProb(target.getProb());
                rewardConfig.setDelayed_second(target.getDelayed_second());
                rewardConfig.setShow_index(target.getShow_index());
            }
        }
        return rewardConfig;
    }

    public void setPostConfigs(PostConfigs postConfigs) {
        this.postConfigs = postConfigs;
    }

    /**
     * A config counts as usable only with a non-empty source and code, which rules out the empty
     * objects pickRandomConfig() returns when nothing is drawn.
     */
    public boolean isValidConfig(PostConfig config) {
        return config != null && !TextUtils.isEmpty(config.getAd_source()) && !TextUtils
                .isEmpty(config.getAd_code());
    }

    /**
     * Drops the cached reward pick so the next getCachedRewardConfig() draws again, and releases
     * the AdLoader singleton.
     */
    public void resetCache() {
        rewardConfig = null;
        AdLoader.getInstance().release();
    }
}
