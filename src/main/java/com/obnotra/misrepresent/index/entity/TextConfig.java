package com.obnotra.misrepresent.index.entity;

/**
 * The texts the screens show. The defaults ship with the app; the server's app config replaces
 * those it sends.
 */
public class TextConfig {
    public String requst_empty = "暂无数据";
    public String requst_load = "加载中...";
    public String requst_wait = "请稍候...";
    public String requst_error2 = "加载失败，点击重试";
    public String perview_no = "暂无阅读记录";
    public String perview_continue = "继续阅读";
    public String loading = "解锁中...";
    public String loading_error = "解锁失败，点击重试";
    public String sync_error = "同步失败，点击重试";
    public String super_deblocking_submit = "立即解锁";
    public String super_tips_title = "温馨提示";
    public String super_tips_submit = "重新观看";
    public String super_recive_success = "已解锁全部章节";
    public String super_unlocker = "再看%d次视频，解锁全部章节";
    public String super_unlock_title = "解锁本书";
    public String super_unlock_submit = "看视频解锁 (%s/%s)";
    public String vip_invalid = "本次观看未完成";
    public String vip_free_invalid = "本次解锁无效，请重新观看";
    public String unlocker_more_chapter = "更多章节";
    public String text_delock = "解锁成功";
    public String locker_more2 = "更多";
    public String hot_title = "热门推荐";

    public String getRequst_empty() {
        return requst_empty;
    }

    public String getRequst_load() {
        return requst_load;
    }

    public String getRequst_wait() {
        return requst_wait;
    }

    public String getRequst_error2() {
        return requst_error2;
    }

    public String getPerview_no() {
        return perview_no;
    }

    public String getPerview_continue() {
        return perview_continue;
    }

    public String getLoading() {
        return loading;
    }

    public String getLoading_error() {
        return loading_error;
    }

    public String getSync_error() {
        return sync_error;
    }

    public String getSuper_deblocking_submit() {
        return super_deblocking_submit;
    }

    public String getSuper_tips_title() {
        return super_tips_title;
    }

    public String getSuper_tips_submit() {
        return super_tips_submit;
    }

    public String getSuper_recive_success() {
        return super_recive_success;
    }

    public String getSuper_unlocker() {
        return super_unlocker;
    }

    public String getSuper_unlock_title() {
        return super_unlock_title;
    }

    public String getSuper_unlock_submit() {
        return super_unlock_submit;
    }

    public String getVip_invalid() {
        return vip_invalid;
    }

    public String getVip_free_invalid() {
        return vip_free_invalid;
    }

    public String getUnlocker_more_chapter() {
        return unlocker_more_chapter;
    }

    public String getText_delock() {
        return text_delock;
    }

    public String getLocker_more2() {
        return locker_more2;
    }

    public String getHot_title() {
        return hot_title;
    }
}
