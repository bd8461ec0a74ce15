/*
 * Sends ad lifecycle events and scene visits to HTTP report endpoints, and passes custom events
 * and error logs to the Umeng analytics and crash SDKs. Each public report method builds its
 * payload on the caller's thread and hands a Runnable to a shared executor that is created lazily.
 * That task adds site and soft ids from the APK config, URL-encodes a JSON data parameter and adds
 * a seconds timestamp. It then makes a blocking GET through a single OkHttpClient that is also
 * built lazily. shutdownExecutor drops pending work, and the next report creates a new executor.
 */
package android;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnotra.misrepresent.BookApplication;
import com.obnotra.misrepresent.index.entity.ApkConfig;
import com.obnotra.misrepresent.mob.bean.Event;
import com.umeng.analytics.MobclickAgent;
import com.umeng.umcrash.UMCrash;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AdReporter {

    public static final String TAG = "AdLogger";

    /**
     * getInstance uses double-checked locking, which relies on this field being volatile so no
     * thread sees a reporter that is only partly built.
     */
    public static volatile AdReporter instance;

    /**
     * Created by reportUv as a cached pool or by sendEvent as a single thread, whichever runs
     * first while the field is null. Both kinds of task then share it until shutdownExecutor
     * clears it.
     */
    public ExecutorService executor;
    /**
     * Built once by obtainHttpClient and reused by both task types.
     */
    public OkHttpClient httpClient;
    public Gson gson;

    /**
     * Returns the one process-wide reporter, taking the class lock only while none exists yet.
     */
    public static AdReporter getInstance() {
        if (instance == null) {
            synchronized (AdReporter.class) {
                if (instance == null) {
                    instance = new AdReporter();
                }
            }
        }

        return instance;
    }

    /**
     * shutdownNow interrupts running tasks and discards queued ones. Setting the field to null
     * lets the next reportUv or sendEvent build a fresh executor, so reporting can resume.
     */
    public void shutdownExecutor() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public void reportPlaceholder(Context c, String pid, int inventorySub, String event, String error) {
    }

    /**
     * Sends a one-entry attribute map under the given event id, e.g. reportEvent("read", "book",
     * "42") records event "read" with book=42.
     */
    public void reportEvent(String id, String label, String event) {
        Map<String, Object> map = new HashMap<>();
        map.put(label, event);
        MobclickAgent.onEventObject(BookApplication.getInstance().getContext(), id, map);
    }

    /**
     * Does nothing unless plugin is true. It then records an "error" event keyed by the error code
     * as text, and writes code, message and library name/version as a JSON custom crash log under
     * tag.
     */
    private void reportError(Context context, boolean plugin, String tag, int errorCode, String msg,
                             String libName, String libVersion) {
        if (plugin) {
            Map<String, Object> map = new HashMap<>();
            map.put(errorCode + "", msg);
            MobclickAgent.onEventObject(context, "error", map);

            com.obnotra.misrepresent.mob.bean.Exception exception =
                    new com.obnotra.misrepresent.mob.bean.Exception(errorCode, msg, libName, libVersion);
            String info = new Gson().toJson(exception);
            UMCrash.generateCustomLog(info, tag);
        }
    }

    public void reportFailed(String adSource, String adPosition, String adType, String adCode,
                             String errorCode, String errorMsg) {
        // Failure uses status "2". Show uses "1", close "3" and click "4"; these are the only
        // statuses passed to sendEvent.
        sendEvent(adSource, adPosition, adType, adCode, "2", errorCode, errorMsg);
    }

    public void reportShow(String adSource, String adPosition, String adType, String adCode) {
        // Show and close always send error code "0" and an empty message.
        sendEvent(adSource, adPosition, adType, adCode, "1", "0", "");
    }

    public void reportClick(String adSource, String adPosition, String adType, String adCode,
                            String errorCode, String errorMsg) {
        // Click passes the caller's error code and message through, as a failure does.
        sendEvent(adSource, adPosition, adType, adCode, "4", errorCode, errorMsg);
    }

    public void reportClose(String adSource, String adPosition, String adType, String adCode) {
        sendEvent(adSource, adPosition, adType, adCode, "3", "0", "");
    }

    /**
     * Returns at once after logging; the request itself runs later on the executor.
     */
    public void reportUv(String sceneType) {
        AppLogger.log(TAG, "reportUV-->sceneType:" + sceneType);
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(new UvReportTask(sceneType));
    }

    /**
     * Copies the ad fields, package name, user id, device id and version code into an Event on the
     * caller's thread. Site and soft ids are added later, inside the task.
     */
    private void sendEvent(String adSource, String adPosition, String adType, String adCode,
                           String status, String errorCode, String errorMsg) {
        // Events without an ad code are dropped silently.
        if (TextUtils.isEmpty(adCode) || TextUtils.isEmpty(status)) {
            return;
        }

        // errorMsg goes to the event field.
        Event evt = new Event();
        evt.setAd_code(adCode);
        evt.setAd_position(adPosition);
        evt.setAd_source(adSource);
        evt.setAd_status(status);
        evt.setAd_type(adType);
        evt.setError_code(errorCode);
        evt.setEvent(errorMsg);
        evt.setPackage_name(AppBuildConfig.packageName);
        evt.setUserid(UserManager.getInstance().getUserId());
        evt.setDevice_id(UserManager.getInstance().getDeviceId());
        evt.setApp_version(AppBuildConfig.versionCode + "");

        // When this call creates the executor it has a single thread, so events run one at a time
        // in submission order. If reportUv created it first, the cached pool is used instead.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new EventReportTask(evt));
    }

    private Gson obtainGson() {
        if (gson == null) {
            gson = new Gson();
        }

        return gson;
    }

    /**
     * Built on first use with 15-second connect, write and read timeouts. A stalled phase ends in
     * an IOException that the tasks catch.
     */
    private OkHttpClient obtainHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }

        return httpClient;
    }

    /**
     * Joins params as key=value pairs. The first pair starts with "?" unless baseUrl already has
     * one; every other pair starts with "&". Values are added as given, so callers encode them
     * first. E.g. "/r" with data=x and timestamp=1 gives "/r?data=x&timestamp=1", and "/r?a=1"
     * gives "/r?a=1&data=x&timestamp=1". Pair order follows HashMap iteration.
     */
    private String appendParams(String baseUrl, Map<String, String> params) {
        StringBuilder urlBuilder = new StringBuilder(baseUrl);
        if (params != null && params.size() > 0) {
            int itemIdx = 0;
            boolean hasQuery = baseUrl.contains("?");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (itemIdx == 0 && !hasQuery) {
                    urlBuilder.append("?" + entry.getKey() + "=" + entry.getValue());
                } else {
                    urlBuilder.append("&" + entry.getKey() + "=" + entry.getValue());
                }
                itemIdx++;
            }
        }

        return urlBuilder.toString();
    }

    /**
     * Adds site and soft ids to one Event and sends it as a single GET on the executor thread.
     */
    public class EventReportTask implements Runnable {

        public Event event;

        public EventReportTask(Event event) {
            this.event = event;
        }

        @Override
        public void run() {
            // The event is set to null after a send completes, so running the same task again does
            // nothing.
            if (event == null)
                return;

            // 读取配置
            ApkConfig apkConfig = AppConfigManager.getInstance().getApkConfig(BookApplication.getInstance().getContext());
            if (apkConfig != null) {
                event.setSite_id(apkConfig.getSite_id());
                event.setSoft_id(apkConfig.getSoft_id());
            } else {
                // 否则使用默认配置参数
                event.setSite_id(CommonParamsProvider.getInstance().getSiteId());
                event.setSoft_id("0");
            }

            Map<String, String> params = new HashMap<>();
            // The TypeToken gives Gson the declared Event type, so serialisation follows Event's
            // fields.
            Type eventType = new TypeToken<Event>() {}.getType();
            String eventJson = obtainGson().toJson(event, eventType);
            try {
                // Encoded because appendParams adds values verbatim. If encoding threw, neither
                // data nor timestamp would be set and the URL would have no query.
                String eventEncoded = URLEncoder.encode(eventJson , "UTF-8");
                params.put("data", eventEncoded);
                // Unix seconds, e.g. 1700000000123 ms becomes 1700000000.
                params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String url = appendParams(ApiPaths.getInstance().getEventReportUrl(), params);

            Request.Builder builder = new Request.Builder();
            builder.url(url);

            Request request = builder.build();
            try {
                // execute blocks this worker thread until a response arrives or a timeout fires.
                Response response = obtainHttpClient().newCall(request).execute();
                if (response != null) {
                    // string() reads the body to the end and closes it; the content is ignored.
                    response.body().string();
                }
                // Reached only when the call and body read did not throw; after an exception the
                // event is kept.
                event = null;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Reports one scene visit for the current user as a GET with data, timestamp, site_id and
     * soft_id parameters.
     */
    public class UvReportTask implements Runnable {

        public String scene;

        public UvReportTask(String sceneType) {
            this.scene = sceneType;
        }

        @Override
        public void run() {
            // Skipped when the scene is empty or no user id is known.
            if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(UserManager.getInstance().getUserId()))
                return;

            ApkConfig apkConfig = AppConfigManager.getInstance().getApkConfig(BookApplication.getInstance().getContext());
            Map<String, String> params = new HashMap<>();
            // The JSON is built by hand with both values inserted as is, e.g. scene "home" and
            // user "u1" give {"type":"home","userid":"u1"}.
            StringBuilder dataBuilder = new StringBuilder();
            dataBuilder.append("{");
            dataBuilder.append("\"type\":\"" + scene + "\"");
            dataBuilder.append(",\"userid\":\"" + UserManager.getInstance().getUserId() + "\"");
            dataBuilder.append("}");

            try {
                String data = URLEncoder.encode(dataBuilder.toString(), "UTF-8");
                params.put("data", data);
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // Unlike EventReportTask, these three are added even if encoding failed, and site and
            // soft ids go into the query rather than into the data JSON.
            params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
            params.put("site_id", apkConfig != null ? apkConfig.getSite_id() : CommonParamsProvider.getInstance().getSiteId());
            params.put("soft_id", apkConfig != null ? apkConfig.getSoft_id() : "10000");

            String url = appendParams(ApiPaths.getInstance().getUvReportUrl(), params);

            Request.Builder builder = new Request.Builder();
            builder.url(url);

            Request request = builder.build();
            try {
                Response response = obtainHttpClient().newCall(request).execute();
                if (response != null) {
                    // The response body is only logged.
                    AppLogger.log(TAG, "UVRunnable-->response:" + response.body().string());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }

        }

    }

}
