package android;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.android.player.VideoView;
import com.google.gson.Gson;
import com.obnotra.misrepresent.cartoon.bean.Banners;
import com.obnotra.misrepresent.index.entity.ApkConfig;
import com.obnotra.misrepresent.index.entity.AppConfig;
import com.obnotra.misrepresent.index.entity.TextConfig;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Holds the app config and the texts, reads the build's apk config and meta-data, and parses the
 * config's values.
 */
public class AppConfigManager {
    public static final int DEFAULT_BANNER_WIDTH = 750;
    public static final int DEFAULT_BANNER_HEIGHT = 300;
    public static volatile AppConfigManager instance;
    public static final TextConfig defaultTexts = new TextConfig();
    public AppConfig appConfig;
    public ApkConfig apkConfig;
    public boolean apkConfigRead;

    public static AppConfigManager getInstance() {
        synchronized (AppConfigManager.class) {
            if (instance == null) {
                instance = new AppConfigManager();
            }
            return instance;
        }
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    /**
     * Its ad code config is handed to AdConfigManager as well.
     */
    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
        if (appConfig != null) {
            AdConfigManager.getInstance().setPostConfigs(appConfig.getAd_code_config());
        }
    }

    /**
     * The config's texts, or the defaults that ship with the app.
     */
    public TextConfig getTexts() {
        if (appConfig != null && appConfig.getTexts() != null) {
            return appConfig.getTexts();
        }
        return defaultTexts;
    }

    /**
     * Renders a configured text's markup (line breaks and font tags); null gives "".
     */
    public CharSequence formatText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Html.fromHtml(text.replace("\n", "<br>"));
    }

    /**
     * assets/apk_config.json, read once; null when the build has none.
     */
    public synchronized ApkConfig getApkConfig(Context context) {
        if (!apkConfigRead && context != null) {
            apkConfigRead = true;
            try (Reader reader = new InputStreamReader(context.getAssets().open("apk_config.json"), "UTF-8")) {
                apkConfig = new Gson().fromJson(reader, ApkConfig.class);
            } catch (Exception e) {
                apkConfig = null;
            }
        }
        return apkConfig;
    }

    public String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int parseInt(String value) {
        return (int) parseDoubleOrDefault(value, 0);
    }

    public int toInt(String value) {
        return parseInt(value);
    }

    public double parseDouble(String value) {
        return parseDoubleOrDefault(value, 0);
    }

    public double parseDoubleOrDefault(String value, double defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" in local time to epoch millis; 0 when it does not parse.
     */
    public long parseTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The dialog is as wide as the screen less margin px.
     */
    public void setDialogWidth(Dialog dialog, int margin) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ScreenUtil.getInstance().getScreenWidth() - margin;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * The price rounded half up to the given number of decimals; 0 when it does not parse.
     */
    public double calculatePrice(String price, int decimals) {
        return BigDecimal.valueOf(parseDouble(price)).setScale(decimals, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public int scaleValue(String value) {
        return parseInt(value);
    }

    public void recycleVideoView(VideoView videoView) {
        ViewParent parent = videoView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(videoView);
        }
    }

    /**
     * The page size of a banner list is that of its first banner with a size, else 750 x 300.
     */
    public int getBannerPageWidth(List<Banners> banners) {
        Banners sized = firstSized(banners);
        return sized != null ? sized.getWidth() : DEFAULT_BANNER_WIDTH;
    }

    public int getBannerPageHeight(List<Banners> banners) {
        Banners sized = firstSized(banners);
        return sized != null ? sized.getHeight() : DEFAULT_BANNER_HEIGHT;
    }

    private Banners firstSized(List<Banners> banners) {
        if (banners != null) {
            for (Banners banner : banners) {
                if (banner.getWidth() > 0 && banner.getHeight() > 0) {
                    return banner;
                }
            }
        }
        return null;
    }
}
