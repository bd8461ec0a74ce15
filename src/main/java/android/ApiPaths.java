/*
 * Builds each request URL by appending a fixed relative path to baseUrl, which is read from
 * SharedPreferenceHelper on every call, so a changed server setting applies to the next URL built.
 */
package android;

/**
 * The back end's request URLs. The base is AppBuildConfig.serverUrl unless the setting
 * "server_url" points it elsewhere.
 */
public class ApiPaths {
    public static final String SERVER_URL_KEY = "server_url";
    public static volatile ApiPaths instance;

    public static ApiPaths getInstance() {
        synchronized (ApiPaths.class) {
            if (instance == null) {
                instance = new ApiPaths();
            }
            return instance;
        }
    }

    public String baseUrl() {
        // No separator is added between base and path, so the base is expected to end in a slash;
        // a base without one runs straight into the path.
        return SharedPreferenceHelper.getInstance().getString(SERVER_URL_KEY, AppBuildConfig.serverUrl);
    }

    public String getUserInfoPath() {
        return baseUrl() + "user/info";
    }

    public String getEquipmentLoginPath() {
        return baseUrl() + "user/equipment_login";
    }

    public String getUnlockAdPath() {
        return baseUrl() + "user/unlock_ad";
    }

    public String getUnlockAdSimplePath() {
        return baseUrl() + "book/unlock_ad";
    }

    public String getDeblockingStatusPath() {
        return baseUrl() + "book/deblocking_status";
    }

    public String getCheckDeblockingPath() {
        return baseUrl() + "book/check_deblocking";
    }

    public String getAppConfigPath() {
        return baseUrl() + "app/config";
    }

    public String getRewardTasksPath() {
        return baseUrl() + "task/reward_tasks";
    }

    public String cartoonListUrl() {
        return baseUrl() + "cartoon/list";
    }

    public String indexHeaderUrl() {
        return baseUrl() + "index/header";
    }

    public String getEventReportUrl() {
        return baseUrl() + "report/event";
    }

    public String getUvReportUrl() {
        return baseUrl() + "report/uv";
    }
}
