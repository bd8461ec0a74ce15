package android;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

/**
 * Posts form requests to the back end over OkHttp and parses the reply with Gson into the given
 * type. Each request runs on the io scheduler when subscribed. The cache, encrypt and sign flags
 * are accepted for the callers' sake; the back end takes plain form posts.
 */
public class ApiClient {
    public static volatile ApiClient instance;
    public final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    public final Gson gson = new Gson();

    public static ApiClient getInstance() {
        synchronized (ApiClient.class) {
            if (instance == null) {
                instance = new ApiClient();
            }
            return instance;
        }
    }

    /**
     * Sends params with CommonParamsProvider's common params.
     */
    public Observable request(String url, Type type, Map<String, String> params,
                              boolean useCache, boolean useEncrypt, boolean useSign) {
        return request(url, type, params, CommonParamsProvider.getInstance().getCommonParams(),
                useCache, useEncrypt, useSign);
    }

    public Observable requestNoCommonParams(String url, Type type, Map<String, String> params,
                                            boolean useCache, boolean useEncrypt, boolean useSign) {
        return request(url, type, params, null, useCache, useEncrypt, useSign);
    }

    /**
     * Sends commonParams and then params (a key in both takes params' value); null values are
     * left out.
     */
    public Observable request(final String url, final Type type, final Map<String, String> params,
                              final Map<String, String> commonParams,
                              boolean useCache, boolean useEncrypt, boolean useSign) {
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Map<String, String> values = new HashMap<>();
                if (commonParams != null) {
                    values.putAll(commonParams);
                }
                if (params != null) {
                    values.putAll(params);
                }
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    if (entry.getValue() != null) {
                        form.add(entry.getKey(), entry.getValue());
                    }
                }
                Request request = new Request.Builder().url(url).post(form.build()).build();
                Response response = httpClient.newCall(request).execute();
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + url);
                    }
                    return gson.fromJson(response.body().string(), type);
                } finally {
                    response.close();
                }
            }
        }).subscribeOn(RxSchedulerProvider.io());
    }
}
