package com.obnotra.misrepresent.index.entity;

import com.obnotra.misrepresent.mob.bean.PostConfigs;

/**
 * The app config the server sends and AppConfigStore keeps.
 */
public class AppConfig {
    public String super_ad_offon;
    public String is_youxun;
    public PostConfigs ad_code_config;
    public CoustomConfig youxun_dingzhi_config;
    public ConfiBackgroundAd change_app_ad_config;
    public Deblocking deblocking;
    public ConfigimageBlur default_image_config;
    public TextConfig texts;

    public String getSuper_ad_offon() {
        return super_ad_offon;
    }

    public String getIs_youxun() {
        return is_youxun;
    }

    public PostConfigs getAd_code_config() {
        return ad_code_config;
    }

    public CoustomConfig getYouxun_dingzhi_config() {
        return youxun_dingzhi_config;
    }

    public ConfiBackgroundAd getChange_app_ad_config() {
        return change_app_ad_config;
    }

    public Deblocking getDeblocking() {
        return deblocking;
    }

    public ConfigimageBlur getDefault_image_config() {
        return default_image_config;
    }

    public TextConfig getTexts() {
        return texts;
    }
}
