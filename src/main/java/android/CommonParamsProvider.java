package android;

import android.os.Build;
import android.text.TextUtils;

import com.obnotra.misrepresent.BookApplication;
import com.obnotra.misrepresent.index.entity.ApkConfig;

import java.util.HashMap;
import java.util.Map;

public class CommonParamsProvider {
    public volatile static CommonParamsProvider instance;
    public String channelName;

    public static CommonParamsProvider getInstance() {
        synchronized (CommonParamsProvider.class) {
            if (null == instance) {
                instance = new CommonParamsProvider();
            }
            return instance;
        }
    }

    /**
     * Only an empty key is skipped. An empty or null value is still put.
     */
    private void putIfNotEmpty(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            params.put(key, value);
        }
    }

    /**
     * Order: site id from the apk config, then the cached channel name, then the CHANNEL_NAME
     * meta-data, which is cached for later calls.
     */
    public String getSiteId() {
        ApkConfig apkConfig = AppConfigManager.getInstance().getApkConfig(BookApplication.getInstance().getContext());
        if (null != apkConfig && !TextUtils.isEmpty(apkConfig.getSite_id())) {
            return apkConfig.getSite_id();
        } else if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        } else {
            channelName = AppConfigManager.getInstance().getMetaData(BookApplication.getInstance().getContext(), "CHANNEL_NAME");
            return channelName;
        }
    }

    public Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        ApkConfig apkConfig = AppConfigManager.getInstance().getApkConfig(BookApplication.getInstance().getContext());
        // With an apk config, its own ids are used even when empty. Without one, soft_id is always
        // "0".
        if (null != apkConfig) {
            putIfNotEmpty(params, "site_id", apkConfig.getSite_id());
            putIfNotEmpty(params, "soft_id", apkConfig.getSoft_id());
        } else {
            putIfNotEmpty(params, "site_id", getSiteId());
            putIfNotEmpty(params, "soft_id", "0");
        }
        String appName = AppInfoManager.getInstance().getAppName();
        String packageName = AppBuildConfig.packageName;
        String androidId = UserManager.getInstance().getDeviceId();
        int androidVersion = Build.VERSION.SDK_INT;
        // These entries are put unconditionally, so null values can end up in the map.
        params.put("app_name", appName);
        params.put("package_name", packageName);
        params.put("device_id", androidId);
        // device_id and imei always carry the same value.
        params.put("imei", androidId);// 两个参数取相同的值
        // Sent as a decimal string, e.g. "51500".
        params.put("app_version", AppBuildConfig.versionCode + "");
        params.put("androidosv", androidVersion + "");
        params.put("msaoaid", UserManager.getInstance().getOaid());
        return params;
    }


}
