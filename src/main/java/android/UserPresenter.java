/*
 * Wraps the user-related server calls: user info, login by device, two ad-unlock reports, two
 * unlock-status lookups, app config and reward tasks. Each method builds a parameter map and calls
 * ApiClient with a TypeToken for the expected ResultInfo shape, using the presenter's cache,
 * encrypt and sign flags. It then observes on the main thread and reports through the given
 * ResultCallback. A server code of 1 means success; an error from the request or a null body is
 * reported as code -1. Callbacks may be null, but in reportAdUnlock, loginByEquipment and
 * loadAppConfig the whole response handling sits inside the callback check, so a null callback
 * also skips their saving.
 */
package android;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obnotra.misrepresent.BookApplication;
import com.obnotra.misrepresent.cartoon.bean.DeblockingStatus;
import com.obnotra.misrepresent.index.entity.AppConfig;
import com.obnotra.misrepresent.task.data.RewardTask;
import com.obnotra.misrepresent.user.entity.ApiResult;
import com.obnotra.misrepresent.user.entity.UserInfo;
import com.net.api.bean.ResultInfo;
import com.net.api.bean.ResultList;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class UserPresenter extends BasePresenter<BookContract.BookView> implements BookContract.BookPresenter<BookContract.BookView> {

    /**
     * 加载用户信息
     */
    @Override
    public void loadUserInfo(final ResultCallback callback) {
        // Fetches the current user. Success needs code 1, non-null data and a non-empty user id.
        // The save happens outside the callback check, so loadUserInfo(null) still refreshes the
        // stored user; reportAdUnlock relies on this.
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
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // An error signalled by the request reaches the callback as code -1
                            // with a fixed message.
                            callback.onFailure(-1, "失败：请求失败");
                        }
                    }
                    @Override
                    public void onNext(ResultInfo<UserInfo> result) {
                        if (result != null) {
                            if (1 == result.getCode()
                                    && result.getData() != null
                                    && !TextUtils.isEmpty(result.getData().getUserid())) {
                                UserManager.getInstance().saveUserInfo(result.getData());
                                if (callback != null) {
                                    callback.onSuccess(result.getData());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(result.getCode(), result.getMessage());
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(-1, "json error");
                            }
                        }
                    }
                }));
    }

    /**
     * 上报广告解锁
     *
     * @param bookId   书籍ID
     * @param chapterId 章节ID
     * @param type     解锁类型
     * @param callback 结果
     */
    @Override
    public void reportAdUnlock(String bookId, String chapterId, final String type, String mark, final ResultCallback callback) {
        // Reports an ad-based unlock. A null or empty book or chapter id is sent as "0". ad_source
        // and ad_type come from AdConstants, ad_code is always "0", and type and mark are sent as
        // given.
        Map<String, String> params = getParams(ApiPaths.getInstance().getUnlockAdPath());
        if (TextUtils.isEmpty(bookId)) {
            bookId = "0";
        }
        if (TextUtils.isEmpty(chapterId)) {
            chapterId = "0";
        }
        params.put("book_id", bookId);
        params.put("chapter_id", chapterId);
        params.put("type", type);
        params.put("ad_source", AdConstants.AD_SOURCE);
        params.put("ad_type", AdConstants.AD_TYPE);
        params.put("ad_code", "0");
        params.put("mark", mark);
        addSubscription(ApiClient.getInstance()
                .request(ApiPaths.getInstance().getUnlockAdPath(),
                        new TypeToken<ResultInfo<ApiResult>>() {}.getType(),
                        params,
                        getCommonParams(),
                        useCacheFlag,
                        useEncryptFlag,
                        useSignFlag)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ResultInfo<ApiResult>>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFailure(-1, "请求失败");
                        }
                    }
                    @Override
                    public void onNext(ResultInfo<ApiResult> result) {
                        // With a null callback the response is ignored entirely, including the
                        // user-info refresh below.
                        if (callback != null) {
                            if (result != null) {
                                // On code 1 the stored user info is refreshed by a separate
                                // request that finishes later. onSuccess receives the type string
                                // passed in, not the server's data.
                                if (1 == result.getCode()) {
                                    //刷新用户数据
                                    loadUserInfo(null);
                                    callback.onSuccess(type);
                                } else {
                                    callback.onFailure(result.getCode(), result.getMessage());
                                }
                            } else {
                                // A null body is reported as code -1, like a request error.
                                callback.onFailure(-1, "请求失败");
                            }
                        }
                    }
                }));
    }

    /**
     * 匿名登录
     *
     * @param callback 结果
     */
    @Override
    public void loginByEquipment(final ResultCallback callback) {
        // Logs in with the equipment value from UserManager as the only extra parameter;
        // everything else comes from getParams and getCommonParams.
        Map<String, String> params = getParams(ApiPaths.getInstance().getEquipmentLoginPath());
        params.put("equipment", UserManager.getInstance().getEquipment());
        addSubscription(ApiClient.getInstance().request(ApiPaths.getInstance().getEquipmentLoginPath(),
                new TypeToken<ResultInfo<UserInfo>>() {}.getType(),
                params,
                getCommonParams(),
                useCacheFlag,
                useEncryptFlag,
                useSignFlag)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ResultInfo<UserInfo>>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFailure(-1, "失败：请求失败");
                        }
                    }
                    @Override
                    public void onNext(ResultInfo<UserInfo> result) {
                        if (callback != null) {
                            if (result != null) {
                                // Success needs code 1 and non-null data. Unlike loadUserInfo, the
                                // user id is not checked before the data is saved and handed to
                                // the callback.
                                if (1 == result.getCode()) {
                                    if (result.getData() != null) {
                                        UserManager.getInstance().saveUserInfo(result.getData());
                                        callback.onSuccess(result.getData());
                                    } else {
                                        // Code 1 without data is reported as code -1.
                                        callback.onFailure(-1, "json error");
                                    }
                                } else {
                                    callback.onFailure(result.getCode(), result.getMessage());
                                }
                            } else {
                                callback.onFailure(-1, "请求失败");
                            }
                        }
                    }
                }));
    }

    /**
     * 查询解锁状态
     *
     * @param bookId   书籍ID
     * @param callback 结果
     */
    @Override
    public void queryDeblockingStatus(String bookId, final ResultCallback callback) {
        // Looks up a book's unlock progress with type fixed to "3". Success needs code 1 and
        // non-null data, so onSuccess always receives a DeblockingStatus.
        Map<String, String> params = getParams(ApiPaths.getInstance().getDeblockingStatusPath());
        params.put("book_id", bookId);
        params.put("type", "3");
        addSubscription(ApiClient.getInstance().request(ApiPaths.getInstance().getDeblockingStatusPath(),
                new TypeToken<ResultInfo<DeblockingStatus>>() {}.getType(),
                params,
                getCommonParams(),
                useCacheFlag,
                useEncryptFlag,
                useSignFlag)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ResultInfo<DeblockingStatus>>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFailure(-1, "请求失败");
                        }
                    }
                    @Override
                    public void onNext(ResultInfo<DeblockingStatus> result) {
                        if (callback != null) {
                            if (result != null) {
                                if (1 == result.getCode() && result.getData() != null) {
                                    callback.onSuccess(result.getData());
                                } else {
                                    // A code-1 response with null data also ends up here, passed
                                    // through with the server's code and message.
                                    callback.onFailure(result.getCode(), result.getMessage());
                                }
                            } else {
                                callback.onFailure(-1, "请求失败");
                            }
                        }
                    }
                }));
    }

    /**
     * 上报广告解锁
     *
     * @param type     解锁类型
     * @param callback 结果
     */
    @Override
    public void reportAdUnlockSimple(String bookId, String chapterId, final String type, String mark, final ResultCallback callback) {
        // Sends the same parameters as reportAdUnlock, including the "0" defaults, to the simple
        // unlock path. On code 1 it only passes the type to the callback; there is no user-info
        // refresh.
        Map<String, String> params = getParams(ApiPaths.getInstance().getUnlockAdSimplePath());
        if (TextUtils.isEmpty(bookId)) {
            bookId = "0";
        }
        if (TextUtils.isEmpty(chapterId)) {
            chapterId = "0";
        }
        params.put("book_id", bookId);
        params.put("chapter_id", chapterId);
        params.put("type", type);
        params.put("ad_source", AdConstants.AD_SOURCE);
        params.put("ad_type", AdConstants.AD_TYPE);
        params.put("ad_code", "0");
        params.put("mark", mark);
        addSubscription(ApiClient.getInstance()
                .request(ApiPaths.getInstance().getUnlockAdSimplePath(),
                        new TypeToken<ResultInfo<ApiResult>>() {}.getType(),
                        params,
                        getCommonParams(),
                        useCacheFlag,
                        useEncryptFlag,
                        useSignFlag)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ResultInfo<ApiResult>>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFailure(-1, "请求失败");
                        }
                    }
                    @Override
                    public void onNext(ResultInfo<ApiResult> result) {
                        if (callback != null) {
                            if (result != null) {
                                if (1 == result.getCode()) {
                                    callback.onSuccess(type);
                                } else {
                                    callback.onFailure(result.getCode(), result.getMessage());
                                }
                            } else {
                                callback.onFailure(-1, "请求失败");
                            }
                        }
                    }
                }));
    }

    /**
     * 加载APP配置
     *
     * @param callback 结果
     */
    @Override
    public void loadAppConfig(final ResultCallback callback) {
        // Fetches the app configuration. On code 1 with data, the config is saved to both
        // AppConfigHelper and AppConfigStore before the callback runs.
        Map<String, String> params = getParams(ApiPaths.getInstance().getAppConfigPath());
        // channel carries the site id. This request skips the common params, so only the getParams
        // values and channel are sent. It is the only request here chained through subscribeOn with the io
        // scheduler.
        params.put("channel", CommonParamsProvider.getInstance().getSiteId());
        addSubscription(ApiClient.getInstance()
                .requestNoCommonParams(ApiPaths.getInstance().getAppConfigPath(),
                        new TypeToken<ResultInfo<AppConfig>>() {}.getType(),
                        params,
                        useCacheFlag,
                        useEncryptFlag,
                        useSignFlag)
                .subscribeOn(RxSchedulerProvider.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ResultInfo<AppConfig>>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        // Each failure path marks the same domain key as failed in DomainHelper.
                        // The one in onError runs even with a null callback; those in onNext run
                        // only when a callback is given.
                        DomainHelper.getInstance().markDomainFailed("api.example");
                        if (callback != null) {
                            callback.onFailure(-1, "请求失败");
                        }
                    }
                    @Override
                    public void onNext(ResultInfo<AppConfig> result) {
                        if (callback != null) {
                            if (result != null) {
                                if (1 == result.getCode() && result.getData() != null) {
                                    AppConfigHelper.getInstance().saveAppConfig(result.getData());
                                    // The store is given the application's context together with
                                    // the same AppConfig object that was saved to the helper.
                                    AppConfigStore.getInstance().saveConfig(BookApplication.getInstance().getContext(), result.getData());
                                    callback.onSuccess(result.getData());
                                } else {
                                    DomainHelper.getInstance().markDomainFailed("api.example");
                                    callback.onFailure(result.getCode(), result.getMessage());
                                }
                            } else {
                                DomainHelper.getInstance().markDomainFailed("api.example");
                                callback.onFailure(-1, "请求失败");
                            }
                        }
                    }
                }));
    }

    /**
     * 加载奖励任务配置
     *
     * @param num      数量
     * @param callback 结果
     */
    @Override
    public void loadRewardTasks(String num, final ResultCallback callback) {
        // Starts from getDefaultParams rather than a path-specific map, adds num, and sends no
        // common params.
        Map<String, String> params = getDefaultParams();
        params.put("num", num);
        addSubscription(ApiClient.getInstance()
                .requestNoCommonParams(ApiPaths.getInstance().getRewardTasksPath(),
                        new TypeToken<ResultInfo<ResultList<RewardTask>>>() {}.getType(),
                        params,
                        useCacheFlag,
                        useEncryptFlag,
                        useSignFlag)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ResultInfo<ResultList<RewardTask>>>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // Passes the exception's own message, which can be null, instead of
                            // the fixed texts the other methods use.
                            callback.onFailure(-1, e.getMessage());
                        }
                    }
                    @Override
                    public void onNext(ResultInfo<ResultList<RewardTask>> result) {
                        if (result != null) {
                            // On code 1 the first task is saved, or null when the data or list is
                            // missing or empty. This runs outside the callback check. onSuccess
                            // then receives the whole ResultList, which may itself be null.
                            if (1 == result.getCode()) {
                                if (result.getData() != null
                                        && result.getData().getList() != null
                                        && result.getData().getList().size() > 0) {
                                    LoginManager.getInstance().saveRewardTask(result.getData().getList().get(0));
                                } else {
                                    LoginManager.getInstance().saveRewardTask(null);
                                }
                                if (callback != null) {
                                    callback.onSuccess(result.getData());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(result.getCode(), result.getMessage());
                                }
                            }
                        } else {
                            if (callback != null) {
                                // A null body is reported as code -1, and the saved reward task is
                                // left unchanged.
                                callback.onFailure(-1, "json error");
                            }
                        }
                    }
                }));
    }

    /**
     * 检测解锁状态
     *
     * @param bookId   书籍ID
     * @param callback 结果
     */
    @Override
    public void checkDeblockingStatus(String bookId, final ResultCallback callback) {
        // Sends the same book_id and type "3" as queryDeblockingStatus, but to the check path.
        // Here code 1 alone counts as success, so onSuccess can receive null data.
        Map<String, String> params = getParams(ApiPaths.getInstance().getCheckDeblockingPath());
        params.put("book_id", bookId);
        params.put("type", "3");
        addSubscription(ApiClient.getInstance().request(ApiPaths.getInstance().getCheckDeblockingPath(),
                new TypeToken<ResultInfo<DeblockingStatus>>() {}.getType(),
                params,
                getCommonParams(),
                useCacheFlag,
                useEncryptFlag,
                useSignFlag)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ResultInfo<DeblockingStatus>>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onFailure(-1, "请求失败");
                        }
                    }
                    @Override
                    public void onNext(ResultInfo<DeblockingStatus> result) {
                        if (callback != null) {
                            if (result != null) {
                                if (1 == result.getCode()) {
                                    callback.onSuccess(result.getData());
                                } else {
                                    // Other codes are passed through unchanged with the server's
                                    // message; a null body below becomes code -1.
                                    callback.onFailure(result.getCode(), result.getMessage());
                                }
                            } else {
                                callback.onFailure(-1, "请求失败");
                            }
                        }
                    }
                }));
    }
}
