package com.youth.banner.listener;

/**
 * Stand-in for the banner library (not served here): a tap on a page.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
