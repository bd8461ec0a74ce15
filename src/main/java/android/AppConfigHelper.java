package android;

import com.obnotra.misrepresent.index.entity.AppConfig;

public class AppConfigHelper {

    public static volatile AppConfigHelper instance;
    public int launchCount = 0;

    public static AppConfigHelper getInstance() {
        synchronized (AppConfigHelper.class) {
            if (null == instance) {
                instance = new AppConfigHelper();

            }
            return instance;
        }
    }

    /**
     * Ads show when the super switch is "1". Otherwise they show only when the stored "first"
     * count exceeds 1, which is re-read while the cached count is 0.
     */
    public boolean shouldShowAd() {
        if ("1".equals(AppConfigManager.getInstance().getAppConfig().getSuper_ad_offon())) {
            return true;
        } else {
            if (launchCount == 0) {
                launchCount = SharedPreferenceHelper.getInstance().getInt("first", 0);
            }
            return launchCount > 1;
        }
    }

    /**
     * config must be non-null. Its ad code config is handed to AdConfigManager as well.
     */
    public void saveAppConfig(AppConfig config) {
        AppConfigManager.getInstance().setAppConfig(config);
        AdConfigManager.getInstance().setPostConfigs(config.getAd_code_config());
    }

    public double getDefaultRatio() {
        return 1.0;
    }


}
