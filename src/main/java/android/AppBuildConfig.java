package android;

/**
 * 该类定义了项目的默认配置
 */
public final class AppBuildConfig {
    public static final boolean isDebug = false;
    public static final String buildType = "release";
    public static final String packageName = "com.obnotra.misrepresent.enthusiastic";
    public static final String flavor = "cartoon";
    public static final int versionCode = 51500;
    public static final String versionName = "5.15.00";
    public static final String serverUrl = "https://api.example/app/";

}
