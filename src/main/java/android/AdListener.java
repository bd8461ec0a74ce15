/*
 * Extends BaseAdListener with callbacks that receive a banner view or a native ad, plus inClose.
 */
package android;

import com.anythink.banner.api.ATBannerView;
import com.anythink.nativead.api.ATNative;

public interface AdListener extends BaseAdListener {

    void onBannerAd(ATBannerView bannerView);

    void onNativeAd(ATNative nativeAd);

    void inClose();

}
