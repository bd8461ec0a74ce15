package com.obnotra.misrepresent;

import android.ActivityRouteTable;
import android.AppConfigHelper;
import android.AppConfigStore;
import android.AppInfoManager;
import android.ApplicationInfoProxyHandler;
import android.SharedPreferenceHelper;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * The app's Application. Its start registers the routes, counts the launch, loads the stored
 * config, puts the package manager behind ApplicationInfoProxyHandler and keeps the app name.
 */
public class BookApplication extends Application {
    public static BookApplication instance;

    public static BookApplication getInstance() {
        return instance;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ActivityRouteTable.registerRoutes();
        SharedPreferenceHelper preferences = SharedPreferenceHelper.getInstance();
        preferences.putInt("first", preferences.getInt("first", 0) + 1);
        AppConfigHelper.getInstance().saveAppConfig(AppConfigStore.getInstance().loadConfig(this));
        installPackageManagerProxy();
        AppInfoManager.getInstance().loadApplicationLabel();
    }

    /**
     * Replaces the process's IPackageManager (ActivityThread.sPackageManager and this context's
     * PackageManager.mPM) with a proxy through ApplicationInfoProxyHandler.
     */
    public void installPackageManagerProxy() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object original = activityThread.getDeclaredMethod("getPackageManager").invoke(null);
            Class<?> packageManagerInterface = Class.forName("android.content.pm.IPackageManager");
            Object proxy = Proxy.newProxyInstance(packageManagerInterface.getClassLoader(),
                    new Class<?>[]{packageManagerInterface}, new ApplicationInfoProxyHandler(original));
            Field field = activityThread.getDeclaredField("sPackageManager");
            field.setAccessible(true);
            field.set(null, proxy);
            PackageManager packageManager = getPackageManager();
            Field mPM = packageManager.getClass().getDeclaredField("mPM");
            mPM.setAccessible(true);
            mPM.set(packageManager, proxy);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
