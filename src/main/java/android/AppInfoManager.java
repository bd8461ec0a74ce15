package android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.obnotra.misrepresent.BookApplication;

/**
 * Lazily created process-wide instance that caches the app name.
 */
public class AppInfoManager {
    public static AppInfoManager instance;
    public String appName;

    public static AppInfoManager getInstance() {
        synchronized (AppInfoManager.class) {
            if (instance == null) {
                instance = new AppInfoManager();
            }
            return instance;
        }
    }

    /**
     * APP名称标识
     */
    public String getAppName() {
        // Preferences are read only while the cached name is empty. A missing stored value leaves
        // it null, so the read repeats on the next call.
        if (TextUtils.isEmpty(appName)) {
            appName = SharedPreferenceHelper.getInstance().getString("app_name", null);
        }
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }


    /**
     * The same number as AppBuildConfig.versionCode, returned as a string.
     */
    public String getVersionCode() {
        return AppBuildConfig.versionCode + "";
    }


    /**
     * 获取包名
     */
    public String getPackageName() {
        return AppBuildConfig.packageName;
    }

    /**
     * 从URL中解析文件名
     */
    public String getFileNameFromUrl(String urlPath) {
        if (TextUtils.isEmpty(urlPath)) {
            return "";
        }
        int index = urlPath.lastIndexOf("/") + 1;
        String fileName = urlPath.substring(index);
        if (fileName.contains("?")) {
            int endIndex = fileName.indexOf("?");
            fileName = fileName.substring(0, endIndex);
        }
        return fileName;
    }


    /**
     * Returns true only when every request is granted and stops at the first denial. A null
     * context gives false, and an empty array gives true.
     */
    public boolean checkPermissions(Context context, PermissionRequest[] permissionRequests) {
        if (context != null) {
            boolean isPermission = true;
            for (PermissionRequest permissionRequest : permissionRequests) {
                int permission = ContextCompat.checkSelfPermission(context, permissionRequest.permission);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // 缺少运行时权限
                    isPermission = false;
                    break;
                }

            }
            return isPermission;
        }
        return false;
    }


    public void loadApplicationLabel() {
        Context context = BookApplication.getInstance().getApplicationContext();
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = packageManager.getApplicationInfo(context.getPackageName(), 67108864);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String applicationName = (String) packageManager.getApplicationLabel(appInfo);
        SharedPreferenceHelper.getInstance().putString("app_name", applicationName);
    }

}
