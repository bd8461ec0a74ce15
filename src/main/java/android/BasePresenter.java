package android;

import android.MvpContract.MvpErrorView;
import android.MvpContract.MvpPresenter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obnotra.misrepresent.mob.bean.PostConfig;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
/**
 * Base presenter that holds the view, the loading flag and the subscriptions detachView cancels.
 * The three request flags are static and shared by all presenters.
 */
public class BasePresenter<V extends MvpErrorView> implements MvpPresenter<V> {
    public static boolean useCacheFlag;
    public static boolean useEncryptFlag;
    public static boolean useSignFlag;
    public boolean loading;
    public V view;
    public ConnectivityManager connectivityManager;
    public CompositeSubscription subscriptions;
    public Handler mainHandler;

    public BasePresenter() {
        this.loading = false;
    }

    /**
     * The subscription manager is created on first use.
     */
    public void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }


    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // The view is cleared first, so callbacks that still arrive see null and skip UI updates.
        // Cancelled requests never clear the loading flag, so it is cleared here, and the
        // subscriptions stay open for the requests of a view attached later.
        this.view = null;
        this.connectivityManager = null;
        this.loading = false;
        if (null != subscriptions) {
            subscriptions.clear();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }

    public String defaultIfEmpty(String value, String defaultValue) {
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return defaultValue;
    }

    public Handler getMainHandler() {
        if (mainHandler == null) {
            // Bound to the looper of the first calling thread, which must have one. Later calls
            // reuse this handler.
            mainHandler = new Handler(Looper.myLooper());
        }
        return mainHandler;
    }


    public Map<String, String> getCommonParams() {
        return UserManager.getInstance().getRequestParams();
    }

    public Map<String, String> getDefaultParams() {
        return getParams("");
    }

    /**
     * The map always holds the device id under imeil, and userid only when it is non-empty.
     */
    public Map<String, String> getParams(String path) {
        Map<String, String> paramsMap = new HashMap<>();
        if (!TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
            paramsMap.put("userid", UserManager.getInstance().getUserId());
        }

        paramsMap.put("imeil", UserManager.getInstance().getDeviceId());
        return paramsMap;
    }

    /**
     * Both the ad code and the show index must be non-empty.
     */
    public boolean isPostConfigValid(PostConfig config) {
        return config != null && !TextUtils.isEmpty(config.getAd_code()) && !TextUtils.isEmpty(config.getShow_index());
    }

    public boolean isLoading() {
        return loading;
    }
}
