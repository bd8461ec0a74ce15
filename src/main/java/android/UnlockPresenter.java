/*
 * Drives the unlock view. It computes a price off the main thread and shows it, and logs the user
 * in by fetching user info from the server. A loading flag stops a second login from starting
 * while one is running. Each result is handed to the view on the main thread, and only if a view
 * is still attached.
 */
package android;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obnotra.misrepresent.user.entity.UserInfo;
import com.net.api.bean.ResultInfo;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class UnlockPresenter extends BasePresenter<UnlockContract.UnlockView> implements UnlockContract.UnlockPresenterContract<UnlockContract.UnlockView> {

    @Override
    public void loadPriceAsync(String price) {
        if (view != null) {
            // The indicator is shown before the price work is scheduled, with "0" as its text.
            view.showLoading("0");
        }
        // The price is computed through subscribeOn on the io scheduler and shown on the main thread. view
        // is checked again because it may be detached by then.
        addSubscription(Observable.just(price)
                .map(new Func1<String, Double>() {
                    @Override
                    public Double call(String s) {
                        return queryPrice(s);
                    }
                })
                .subscribeOn(RxSchedulerProvider.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Double>() {

                    @Override
                    public void call(Double price) {
                        if (view != null) {
                            view.showPrice(price);
                        }
                    }
                }));
    }

    /**
     * Delegates to the shared config manager's calculatePrice, with 3 as the second argument. It
     * runs on the io scheduler when called from loadPriceAsync.
     */
    private double queryPrice(String price) {
        return AppConfigManager.getInstance().calculatePrice(price, 3);
    }

    @Override
    public void loginUser(final String showText) {
        // Returns at once while an earlier login is still running, so at most one user-info
        // request is in flight from this method.
        if (isLoading()) {
            return;
        }
        // Cleared again in onNext, onError and onCompleted, so any outcome of the request allows
        // the next login.
        loading = true;
        if (view != null) {
            view.showLoading(showText);
        }
        // Uses the same user-info path and response type as UserPresenter.loadUserInfo, but
        // reports to the view instead of a callback.
        Map<String, String> params = getParams(ApiPaths.getInstance().getUserInfoPath());
        addSubscription(ApiClient.getInstance()
                .request(ApiPaths.getInstance().getUserInfoPath(),
                        new TypeToken<ResultInfo<UserInfo>>() {}.getType(),
                        params,
                        getCommonParams(),
                        useCacheFlag,
                        useEncryptFlag,
                        useSignFlag)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ResultInfo<UserInfo>>() {
                    @Override
                    public void onCompleted() {
                        loading = false;
                    }
                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        if (view != null) {
                            // An error signalled by the request reaches the view as code -1,
                            // together with the original showText.
                            view.onLoginError(showText, -1, "请求失败");
                        }
                    }
                    @Override
                    public void onNext(ResultInfo<UserInfo> result) {
                        loading = false;
                        if (view != null) {
                            if (result != null) {
                                // Success needs code 1, non-null data and a non-empty user id. The
                                // user info is saved before the view hears about it.
                                if (1 == result.getCode()
                                        && result.getData() != null
                                        && !TextUtils.isEmpty(result.getData().getUserid())) {
                                    UserManager.getInstance().saveUserInfo(result.getData());
                                    view.onLoginSuccess(showText, result.getData());
                                } else {
                                    // Any other server code is passed to the view unchanged, along
                                    // with the server's message.
                                    view.onLoginError(showText, result.getCode(), result.getMessage());
                                }
                            } else {
                                // A null body is reported as code -1.
                                view.onLoginError(showText, -1, "json error");
                            }
                        }
                    }
                }));

    }
}
