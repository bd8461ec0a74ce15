package android;

/**
 * Ad sources, types and scenes, as the back end's ad config names them.
 */
public class AdConstants {
    public static final String AD_SOURCE = "anythink";
    public static final String AD_TYPE_REWARD = "4";
    public static final String AD_TYPE_FULL = "2";
    public static final String AD_TYPE = AD_TYPE_REWARD;
    public static final String AD_POSITION = "unlock";
    public static final String AD_SCENE_SUPER = "super";
    public static final String AD_SOURCE_PRELOADABLE = "anythink";
    public static final String AD_SOURCE_HOME_INSERT = "home_insert";
}
