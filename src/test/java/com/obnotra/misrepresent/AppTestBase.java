package com.obnotra.misrepresent;

import android.ApiPaths;
import android.ToastUtils;
import android.os.Looper;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the back-end stand-in for each test and points the app's setting at it, as the README's
 * start does. The app's singletons live in static fields that outlast a test under Robolectric,
 * so they are cleared after each one, for the next start to begin anew.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BookApplication.class)
public abstract class AppTestBase {
    private static final String[] SINGLETONS = {"SharedPreferenceHelper", "AppConfigManager", "UserManager",
            "LoginManager", "AdConfigManager", "AdManager", "AdLoader", "AdReporter", "AppConfigHelper",
            "AppConfigStore", "AppInfoManager", "ChapterHelper", "CommonParamsProvider", "ScreenUtil",
            "DomainHelper", "ApiPaths", "ApiClient", "ImageLoader", "PlayerManager", "AppStorageManager"};
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer(0);
        android.SharedPreferenceHelper.getInstance().putString(ApiPaths.SERVER_URL_KEY, backend.baseUrl());
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        for (String name : SINGLETONS) {
            Class.forName("android." + name).getField("instance").set(null, null);
        }
        ToastUtils.toast = null;
        ToastUtils.toastTextView = null;
        Glide.tearDown();
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }
}
