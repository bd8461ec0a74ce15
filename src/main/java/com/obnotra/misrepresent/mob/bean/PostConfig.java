/*
 * Holds one ad placement as string fields filled by Gson from the ad config. Every value stays a
 * string, including numbers such as prob and delayed_second, so whatever picks among placements
 * must parse them.
 */
package com.obnotra.misrepresent.mob.bean;

/**
 * One ad placement: source, type, code, show index and pick probability; is_click tells how a shown reward ad went.
 */
public class PostConfig {
    public String ad_source;
    public String ad_type;
    public String ad_code;
    public String show_index;
    /**
     * A weight kept as text. In AdsTest, reward probs "0" and "1" make reward_b the pick. Full
     * probs that sum to 0 yield an empty config, and a prob of "x" counts as 1.
     */
    public String prob;
    public String delayed_second;
    /**
     * In AdsTest a shown reward placement comes back with "0" here.
     */
    public String is_click;

    public String getAd_source() {
        return ad_source;
    }

    public void setAd_source(String ad_source) {
        this.ad_source = ad_source;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public String getAd_code() {
        return ad_code;
    }

    public void setAd_code(String ad_code) {
        this.ad_code = ad_code;
    }

    public String getShow_index() {
        return show_index;
    }

    public void setShow_index(String show_index) {
        this.show_index = show_index;
    }

    public String getProb() {
        return prob;
    }

    public void setProb(String prob) {
        this.prob = prob;
    }

    public String getDelayed_second() {
        return delayed_second;
    }

    public void setDelayed_second(String delayed_second) {
        this.delayed_second = delayed_second;
    }

    public String getIs_click() {
        return is_click;
    }

    public void setIs_click(String is_click) {
        this.is_click = is_click;
    }
}
