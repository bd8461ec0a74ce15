/*
 * Same carousel wrapper as CartoonBanner, sized and loaded the same way. Two things differ: a tap
 * on a banner with no jump URL does nothing, and a title overlay follows the selected page.
 * updateTitle() runs for page 0 during setNewData() and again on each page change, and reads the
 * stored banner list to decide whether the overlay shows the app name. The title views are found
 * lazily on the first updateTitle() call with a valid position, not in the constructor.
 */
package com.obnotra.misrepresent.cartoon.view;

import android.content.Context;
import android.content.Intent;
import android.AppInfoManager;
import android.ActivityRouter;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.AppConfigManager;
import android.util.AttributeSet;
import android.view.View;
import android.ScreenUtil;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnotra.misrepresent.BookApplication;
import com.obnotra.misrepresent.R;
import com.obnotra.misrepresent.cartoon.bean.Banners;
import com.obnotra.misrepresent.model.BannerImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class CartoonBxBanner extends LinearLayout {

    public final Banner banner;
    /**
     * Null until updateTitle() first finds a banner at the requested position.
     */
    public View titleLayout;
    public TextView titleView;
    public List<Banners> banners;

    public CartoonBxBanner(Context context) {
        this(context, null);
    }

    public CartoonBxBanner(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartoonBxBanner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_cartoon_bx_banner, this);
        this.banner = findViewById(R.id.view_index_banner);
    }

    public void pauseBanner() {
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    public void startBanner() {
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    /**
     * Each call replaces the stored list, the listeners and the carousel settings, so it can be
     * called again to show new data.
     */
    public void setNewData(List<Banners> banners) {
        if (banner == null){
            return;
        }
        this.banners = banners;
        this.banner.setVisibility(VISIBLE);
        banner.setBannerAnimation(Transformer.Default);
        banner.setImageLoader(new BannerImageLoader()).setDelayTime(5000);
        this.banner.setIndicatorGravity(6);
        this.banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                MobclickAgent.onEvent(BookApplication.getInstance().getContext(), "click_banner");
                // The list is read when the tap happens, so taps follow the data from the latest
                // setNewData() call; out-of-range positions are ignored.
                List<Banners> banners = CartoonBxBanner.this.banners;
                if (banners != null && banners.size() > position) {
                    Banners banner = banners.get(position);
                    // There is no fallback to a details screen here: a banner without a jump URL
                    // ignores the tap.
                    if (!TextUtils.isEmpty(banner.getJump_url())) {
                        if (banner.getJump_url().startsWith(ActivityRouter.JUMP_PREFIX)){
                            ActivityRouter.open(banner.getJump_url());
                        }else {
                            try{
                                Uri uri = Uri.parse(banner.getJump_url());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                // NEW_TASK is required because the start comes from the
                                // application context.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                BookApplication.getInstance().getContext().startActivity(intent);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        this.banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sets the overlay for the first page, since no page-selected event fires for the initial
        // page; with an empty list the overlay keeps its layout state.
        updateTitle(0);
        if (banners != null && banners.size() > 0) {
            this.banner.setVisibility(VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
            int pageWidth = AppConfigManager.getInstance().getBannerPageWidth(banners);
            int pageHeight = AppConfigManager.getInstance().getBannerPageHeight(banners);
            int width = ScreenUtil.getInstance().getScreenWidth();
            // Integer math with multiplication first, e.g. configured page 640x360 on a 1080 px
            // screen: 360*1080/640 = 607 (607.5 truncated).
            int height = pageHeight * width / pageWidth;
            params.width = width;
            params.height = height;
            this.banner.setLayoutParams(params);
            List<String> images = new ArrayList<>();
            if (banners != null && banners.size() > 0) {
                for (Banners item : banners) {
                    images.add(item.getImg_url());
                }
            }
            banner.update(images);
        } else {
            // No data clears the images and hides the carousel entirely.
            banner.setImages(new ArrayList<String>());
            banner.setVisibility(GONE);
        }
    }

    /**
     * Looks up the title views on first use and caches them. Positions past the list leave the
     * title unchanged. Type "1" shows the app name; any other type clears and hides the overlay.
     */
    private void updateTitle(int position) {
        if (banners != null && banners.size() > position) {
            if (titleView == null) {
                titleView = findViewById(R.id.view_app_name);
            }
            if (titleLayout == null) {
                titleLayout = findViewById(R.id.app_name_layout);
            }
            if ("1".equals(banners.get(position).getType())) {
                titleView.setText(AppInfoManager.getInstance().getAppName());
                titleLayout.setVisibility(VISIBLE);
            } else {
                titleView.setText("");
                titleLayout.setVisibility(GONE);
            }
        }
    }
}
