package android;

import android.CartoonListContract.CartoonListPresenterApi;
import android.CartoonListContract.CartoonListView;

import com.google.gson.reflect.TypeToken;
import com.obnotra.misrepresent.cartoon.bean.CartoonItem;
import com.net.api.bean.ResultInfo;
import com.net.api.bean.ResultList;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Presenter for the cartoon list screen. Only one request runs at a time, and every callback
 * clears the loading flag before anything else.
 */
public class CartoonListPresenter extends BasePresenter<CartoonListView> implements
        CartoonListPresenterApi<CartoonListView> {
    @Override
    public void loadCartoonList() {
        // Without an attached view there is nowhere to report the result, and a call made while a
        // request is pending does nothing.
        if (view == null || isLoading()) return;
        loading = true;
        view.showLoading();
        // The TypeToken keeps the full nested generic type so the client can parse the result into
        // list items.
        Type type = new TypeToken<ResultInfo<ResultList<CartoonItem>>>() {
        }.getType();
        Map<String, String> params = getParams(ApiPaths.getInstance().cartoonListUrl());
        addSubscription(ApiClient.getInstance()
                .request(ApiPaths.getInstance().cartoonListUrl(), type, params, useCacheFlag, useEncryptFlag, useSignFlag)
                .subscribeOn(RxSchedulerProvider.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ResultInfo<ResultList<CartoonItem>>>() {
                    @Override
                    public void onNext(ResultInfo<ResultList<CartoonItem>> result) {
                        // Cleared before the view check; detachView clears it for a request it
                        // cancels.
                        loading = false;
                        if (null != view) {
                            if (result != null) {
                                // Only code 1 counts as success. Any other code goes to the view
                                // together with the server's message.
                                if (1 == result.getCode()) {
                                    if (result.getData() != null) {
                                        List<CartoonItem> items = result.getData().getList();
                                        // A null or empty list is reported as error code -2 with
                                        // the configured empty-result text, not shown as an empty
                                        // list.
                                        if (items != null && items.size() > 0) {
                                            view.showCartoonList(result.getData().getList());
                                        } else {
                                            view.showError(-2, AppConfigManager.getInstance().getTexts().getRequst_empty());
                                        }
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
                        // Transport and parsing failures are shown as code -1, the same as a null
                        // result.
                        loading = false;
                        if (view != null) {
                            view.showError(-1, "请求失败");
                        }
                    }
                }));
    }
}
