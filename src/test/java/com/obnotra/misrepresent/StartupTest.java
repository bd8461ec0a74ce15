/*
 * Checks startup and configuration behaviour: launch counting and stored-config loading across a
 * simulated restart, how the config file is saved and read back, request parameters, chapter and
 * ad-rotation rules, and the package-manager hook. restart drops two singletons and reruns
 * Application.onCreate, so those two are rebuilt from disk while preferences persist. config()
 * turns a JSON literal into an AppConfig, so a case can set only the fields it tests.
 * storedConfig() names the file that both the restart case and the store case write or inspect
 * directly.
 */
package com.obnotra.misrepresent;

import android.ActivityRouter;
import android.AppConfigHelper;
import android.AppConfigManager;
import android.AppConfigStore;
import android.AppInfoManager;
import android.AppStorageManager;
import android.ChapterHelper;
import android.CommonParamsProvider;
import android.Manifest;
import android.PermissionRequest;
import android.SharedPreferenceHelper;
import android.ToastUtils;
import android.UserManager;
import android.ApplicationInfoProxyHandler;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obnotra.misrepresent.cartoon.bean.Chapter;
import com.obnotra.misrepresent.hook.ApplicatoinInfoHook;
import com.obnotra.misrepresent.index.entity.AppConfig;
import com.obnotra.misrepresent.widgets.LoadingView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartupTest extends AppTestBase {

    private static AppConfig config(String json) {
        return new Gson().fromJson(json, AppConfig.class);
    }

    private File storedConfig() {
        // Tests write this file directly to feed a restart, or check its length to see that a save
        // has landed.
        return new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "json/app_config.json");
    }

    private void restart() {
        // Only these two instances are dropped; preferences survive, which is why the launch count
        // rises from 1 to 2 across the restart.
        AppConfigHelper.instance = null;
        AppInfoManager.instance = null;
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Test
    public void startLoadsStoredConfigCountsLaunchesAndKnowsTheAppName() throws Exception {
        assertEquals(ActivityRouter.activities.get("45"), "com.obnotra.misrepresent.cartoon.activity.DetailsBaseActivity");
        assertEquals(1, SharedPreferenceHelper.getInstance().getInt("first", 0));
        assertEquals("漫画阅读", AppInfoManager.getInstance().getAppName());
        // With no stored config shouldShowAd is false. After the file below sets super_ad_offon to
        // "0" and the app restarts, it is true.
        assertFalse(AppConfigHelper.getInstance().shouldShowAd());

        storedConfig().getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(storedConfig())) {
            writer.write("{\"super_ad_offon\":\"0\",\"texts\":{\"requst_load\":\"稍等片刻\"}}");
        }
        restart();
        assertEquals(2, SharedPreferenceHelper.getInstance().getInt("first", 0));
        assertTrue(AppConfigHelper.getInstance().shouldShowAd());
        // A LoadingView built after the restart takes its text from the stored requst_load value.
        LoadingView loadingView = new LoadingView(RuntimeEnvironment.getApplication());
        assertEquals("稍等片刻", loadingView.textView.getText().toString());
        // Texts the stored config leaves out keep their defaults.
        assertEquals(AppConfigManager.defaultTexts.getHot_title(), AppConfigManager.getInstance().getTexts().getHot_title());
    }

    @Test
    public void configStoreSavesLoadsAndFallsBack() throws Exception {
        AppConfigStore store = AppConfigStore.getInstance();
        // The save is awaited by file length before loading, since the file may not be written
        // when saveConfig returns.
        store.saveConfig(RuntimeEnvironment.getApplication(), config("{\"super_ad_offon\":\"1\",\"is_youxun\":\"0\"}"));
        waitFor(() -> storedConfig().length() > 0);
        AppConfig loaded = store.loadConfig(RuntimeEnvironment.getApplication());
        assertEquals("1", loaded.getSuper_ad_offon());
        assertEquals("0", loaded.getIs_youxun());

        // A corrupt file and a missing file both load as a non-null config whose super_ad_offon is
        // null.
        try (FileWriter writer = new FileWriter(storedConfig())) {
            writer.write("{not json");
        }
        assertNull(store.loadConfig(RuntimeEnvironment.getApplication()).getSuper_ad_offon());
        storedConfig().delete();
        assertNull(store.loadConfig(RuntimeEnvironment.getApplication()).getSuper_ad_offon());
    }

    @Test
    public void adsFollowTheSuperSwitch() {
        AppConfigManager.getInstance().setAppConfig(config("{\"super_ad_offon\":\"1\"}"));
        assertTrue(AppConfigHelper.getInstance().shouldShowAd());
    }

    @Test
    public void commonParamsAndSiteIdFallBackToTheChannel() {
        // With the bundled apk config present, site_id and soft_id take its values. device_id and
        // imei carry the same UserManager device id.
        Map<String, String> params = CommonParamsProvider.getInstance().getCommonParams();
        assertEquals("1001", params.get("site_id"));
        assertEquals("2001", params.get("soft_id"));
        assertEquals(UserManager.getInstance().getDeviceId(), params.get("device_id"));
        assertEquals(params.get("device_id"), params.get("imei"));
        assertEquals("51500", params.get("app_version"));
        assertEquals("com.obnotra.misrepresent.enthusiastic", params.get("package_name"));
        assertEquals("漫画阅读", params.get("app_name"));

        // A build without assets/apk_config.json.
        AppConfigManager.getInstance().apkConfig = null;
        // Nulling apkConfig and marking it as read exercises the fallback: getSiteId gives
        // "official" and soft_id becomes "0".
        AppConfigManager.getInstance().apkConfigRead = true;
        assertEquals("official", CommonParamsProvider.getInstance().getSiteId());
        assertEquals("0", CommonParamsProvider.getInstance().getCommonParams().get("soft_id"));
    }

    private static Chapter chapter(String id, String name) {
        // id and name are pasted into the JSON unescaped, so they must not contain quotes or
        // backslashes.
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"chapter_name\":\"" + name + "\"}", Chapter.class);
    }

    @Test
    public void chapterRules() {
        ChapterHelper helper = ChapterHelper.getInstance();
        List<Chapter> chapters = Arrays.asList(chapter("a", "第一话"), chapter("b", "第二话"), chapter("c", "第三话"));
        helper.setChapters(chapters);
        assertEquals("第二话", helper.findChapter("b").getChapter_name());
        assertNull(helper.findChapter("x"));
        // getNextChapterId takes a position, not an id: from index 1 it returns "c", and from the
        // last index 2 it returns null.
        assertEquals("c", helper.getNextChapterId(chapters, 1));
        assertNull(helper.getNextChapterId(chapters, 2));
        assertEquals(2, helper.indexOfChapter(chapters, "c"));
        // indexOfChapter returns 0 for an unknown id, the same as for the first chapter.
        assertEquals(0, helper.indexOfChapter(chapters, "x"));
        assertEquals("第一话", helper.getChapterName(chapters, "a"));

        AppConfigManager.getInstance().setAppConfig(config("{\"texts\":{\"perview_continue\":\"接着看\"},"
                + "\"change_app_ad_config\":{\"full_screen_ad\":\"2\",\"table_screen_ad\":\"1\",\"start_screen_ad\":\"1\"}}"));
        // The preview joins perview_continue, a colon and the chapter name inside an orange font
        // tag, with a trailing space. An empty id gives the default perview_no text instead.
        assertEquals("接着看:<font color='#FF7800'>第二话</font> ", helper.getPreviewText(chapters, "b"));
        assertEquals(AppConfigManager.defaultTexts.getPerview_no(), helper.getPreviewText(chapters, ""));
        List<Integer> rotation = new ArrayList<>();
        // With weights full_screen_ad 2, table_screen_ad 1 and start_screen_ad 1, the first four
        // calls give 1, 1, 2, 3, matching the 2 + 1 + 1 total, and the fifth returns to 1.
        for (int i = 0; i < 5; i++) rotation.add(helper.nextAdType());
        assertEquals(Arrays.asList(1, 1, 2, 3, 1), rotation);

        // A window spanning the present reads as inside the custom time; one that ended in the
        // past reads as outside.
        AppConfigManager.getInstance().setAppConfig(config("{\"youxun_dingzhi_config\":{\"startime\":\"1969-12-31 00:00:00\",\"endtime\":\"2100-01-01 00:00:00\"}}"));
        assertFalse(helper.isOutsideCustomTime());
        AppConfigManager.getInstance().setAppConfig(config("{\"youxun_dingzhi_config\":{\"startime\":\"2020-01-01 00:00:00\",\"endtime\":\"2020-01-02 00:00:00\"}}"));
        assertTrue(helper.isOutsideCustomTime());

        // "k=" maps to an empty string and the pair with an empty key is dropped, leaving three
        // entries. An empty string gives null, and a bare "?jump=102" still parses.
        Map<String, String> query = helper.parseQueryParams("misrepresent://jump?jump=45&id=7&k=&=v");
        assertEquals("45", query.get("jump"));
        assertEquals("7", query.get("id"));
        assertEquals("", query.get("k"));
        assertEquals(3, query.size());
        assertNull(helper.parseQueryParams(""));
        assertEquals("102", helper.parseQueryParams("?jump=102").get("jump"));
    }

    @Test
    public void toastStorageAndAppInfo() throws Exception {
        // A second toast with empty text produces no new toast: the latest is still the first. The
        // shared text view then reads "null".
        ToastUtils.showDefaultToast("已复制");
        Toast first = ShadowToast.getLatestToast();
        assertEquals("已复制", ((TextView) first.getView().findViewById(R.id.tv_text)).getText().toString());
        ToastUtils.showCenterToast("");
        assertEquals(first, ShadowToast.getLatestToast());
        assertEquals("null", ToastUtils.toastTextView.getText().toString());

        final List<Object> notified = new ArrayList<>();
        AppStorageManager.getInstance().addObserver((observable, arg) -> notified.add(arg));
        AppStorageManager.getInstance().notifyObservers("changed");
        assertEquals(Arrays.asList((Object) "changed"), notified);
        assertEquals(RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath(),
                AppStorageManager.getInstance().getStorageDirectory());

        AppInfoManager info = AppInfoManager.getInstance();
        // The file name is the last path segment with the query string cut off.
        assertEquals("b.png", info.getFileNameFromUrl("http://h/a/b.png?size=2"));
        PermissionRequest[] storage = {new PermissionRequest(Manifest.permission.READ_EXTERNAL_STORAGE, "", 1)};
        // checkPermissions stays false until the permission is granted, and is false for a null
        // context even after the grant.
        assertFalse(info.checkPermissions(RuntimeEnvironment.getApplication(), storage));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(info.checkPermissions(RuntimeEnvironment.getApplication(), storage));
        assertFalse(info.checkPermissions(null, storage));
    }

    @Test
    public void packageManagerProxyReturnsTheHookAskingForMetaData() throws Exception {
        // Reads the process-wide package manager that ActivityThread caches to check that the
        // installed one already answers with the hook class.
        Class<?> packageManager = Class.forName("android.content.pm.IPackageManager");
        Field field = Class.forName("android.app.ActivityThread").getDeclaredField("sPackageManager");
        field.setAccessible(true);
        Object installed = field.get(null);
        // Looks up the overload that takes long flags; the lookup throws NoSuchMethodException if
        // IPackageManager has no such method.
        Method getApplicationInfo = packageManager.getMethod("getApplicationInfo", String.class, long.class, int.class);
        String name = RuntimeEnvironment.getApplication().getPackageName();
        assertTrue(getApplicationInfo.invoke(installed, name, 0L, 0) instanceof ApplicatoinInfoHook);

        // Flags 0 reach the package manager as GET_META_DATA.
        final List<Object> flags = new ArrayList<>();
        // This proxy records the flags it receives and returns an ApplicationInfo with an empty
        // metaData bundle. Wrapping it in ApplicationInfoProxyHandler shows both the flags that
        // handler forwards and the type it returns.
        Object recorder = Proxy.newProxyInstance(packageManager.getClassLoader(), new Class<?>[]{packageManager},
                (proxy, method, args) -> {
                    // args[1] is the flags in the (name, flags, userId) call.
                    flags.add(args[1]);
                    ApplicationInfo info = new ApplicationInfo();
                    info.metaData = new Bundle();
                    return info;
                });
        Object hooked = Proxy.newProxyInstance(packageManager.getClassLoader(), new Class<?>[]{packageManager},
                new ApplicationInfoProxyHandler(recorder));
        ApplicationInfo info = (ApplicationInfo) getApplicationInfo.invoke(hooked, name, 0L, 0);
        assertTrue(info instanceof ApplicatoinInfoHook);
        assertEquals((long) PackageManager.GET_META_DATA, flags.get(0));
        assertTrue(info.metaData != null);
    }
}
