/*
 * Wraps a third-party Banner carousel that shows one image per Banners entry and routes taps to a
 * screen. setNewData() stores the list, configures animation, image loader and delay, installs
 * click and page listeners, then sizes the carousel to the screen width at the configured aspect
 * ratio and loads the image URLs. The click listener reads the stored list at tap time, so it
 * always uses the data from the latest setNewData() call. pauseBanner() and startBanner() stop and
 * restart autoplay, for example around the host's pause and resume.
 */
package com.obnotra.misrepresent.cartoon.view;

import android.content.Context;
import android.content.Intent;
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

import com.obnotra.misrepresent.BookApplication;
import com.obnotra.misrepresent.R;
import com.obnotra.misrepresent.cartoon.activity.DetailsBaseActivity;
import com.obnotra.misrepresent.cartoon.bean.Banners;
import com.obnotra.misrepresent.model.BannerImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class CartoonBanner extends LinearLayout {

    /**
     * Found once in the constructor; the null checks in every method cover a layout without that
     * id.
     */
    public final Banner banner;
    public List<Banners> banners;

    public CartoonBanner(Context context) {
        this(context, null);
    }

    public CartoonBanner(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartoonBanner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_cartoon_banner, this);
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
     * Every call reassigns the loader, delay and both listeners, so calling it again with new data
     * is the way to refresh the carousel.
     */
    public void setNewData(List<Banners> banners) {
        if (banner == null){
            return;
        }
        this.banners = banners;
        this.banner.setVisibility(VISIBLE);
        banner.setBannerAnimation(Transformer.Default);
        // The delay is 5000 ms between automatic page turns.
        banner.setImageLoader(new BannerImageLoader()).setDelayTime(5000);
        this.banner.setIndicatorGravity(6);
        this.banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                MobclickAgent.onEvent(BookApplication.getInstance().getContext(), "click_banner");
                // Positions at or past the list size are ignored, which covers a tap that arrives
                // while the list is shorter than the pages shown.
                List<Banners> banners = CartoonBanner.this.banners;
                if (banners != null && banners.size() > position) {
                    Banners banner = banners.get(position);
                    if (!TextUtils.isEmpty(banner.getJump_url())) {
                        // URLs with the jump prefix go to ActivityRouter.open. Any other URL is opened as an
                        // ACTION_VIEW intent.
                        if (banner.getJump_url().startsWith(ActivityRouter.JUMP_PREFIX)){
                            ActivityRouter.open(banner.getJump_url());
                        }else {
                            try{
                                Uri uri = Uri.parse(banner.getJump_url());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                // NEW_TASK is required because the intent starts from the
                                // application context, not an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                BookApplication.getInstance().getContext().startActivity(intent);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // With no jump URL the banner opens the details screen by id; a banner
                        // with neither a URL nor an id does nothing.
                        if (!TextUtils.isEmpty(banner.getId())) {
                            ActivityRouter.startActivity(DetailsBaseActivity.class.getCanonicalName(),
                                    "id", banner.getId());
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
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        updateIndicator(0);
        if (banners != null && banners.size() > 0) {
            this.banner.setVisibility(VISIBLE);
            // The cast requires the banner's parent in the inflated layout to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
            int pageWidth = AppConfigManager.getInstance().getBannerPageWidth(banners);
            int pageHeight = AppConfigManager.getInstance().getBannerPageHeight(banners);
            int width = ScreenUtil.getInstance().getScreenWidth();
            // Height keeps the configured aspect ratio at full screen width; multiplying first
            // keeps precision, e.g. page 750x300 on a 1080 px screen gives 300*1080/750 = 432.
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
            // An empty or null list clears the images and sets the banner to GONE so it takes no
            // space.
            banner.setImages(new ArrayList<String>());
            banner.setVisibility(GONE);
        }
    }

    private void updateIndicator(int position) {

    }
}
