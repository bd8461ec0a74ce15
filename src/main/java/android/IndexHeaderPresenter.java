package android;

import android.IndexHeaderContract.IndexPresenterApi;
import android.IndexHeaderContract.IndexView;

import com.google.gson.reflect.TypeToken;
import com.obnotra.misrepresent.cartoon.bean.IndexHeader;
import com.net.api.bean.ResultInfo;

import java.lang.reflect.Type;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Presenter for the index header. It follows the same single-request and result-code rules as the
 * cartoon list presenter.
 */
public class IndexHeaderPresenter extends BasePresenter<IndexView> implements
        IndexPresenterApi<IndexView> {
    @Override
    public void loadIndexHeader() {
        // Returns early when no view is attached or a request is still pending.
        if (view == null || isLoading()) return;
        loading = true;
        view.showLoading();
        Type type = new TypeToken<ResultInfo<IndexHeader>>() {
        }.getType();

        // The default params always carry the device id, and the user id only when one is set.
        Map<String, String> params = getDefaultParams();

        addSubscription(ApiClient.getInstance()
                .request(ApiPaths.getInstance().indexHeaderUrl(), type, params, useCacheFlag, useEncryptFlag, useSignFlag)
                .subscribeOn(RxSchedulerProvider.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ResultInfo<IndexHeader>>() {
                    @Override
                    public void onNext(ResultInfo<IndexHeader> result) {
                        // Cleared first; detachView clears it for a request it cancels, so a
                        // detached view does not leave the presenter stuck in the loading state.
                        loading = false;
                        if (null != view) {
                            if (result != null) {
                                // Code 1 with data shows the header. Code 1 without data becomes
                                // -2 with the empty-result text. Other codes pass through with the
                                // server message.
                                if (1 == result.getCode()) {
                                    if (result.getData() != null) {
                                        view.showIndexHeader(result.getData());
                                    } else {
                                        view.showError(-2, AppConfigManager.getInstance().getTexts().getRequst_empty());
                                    }
                                } else {
                                    view.showError(result.getCode(), result.getMessage());
                                }
                            } else view.showError(-1, "请求失败");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        loading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        loading = false;
                        if (view != null) {
                            // Any exception from the request chain reaches the view as code -1.
                            view.showError(-1, "请求失败");
                        }
                    }
                }));
    }
}
