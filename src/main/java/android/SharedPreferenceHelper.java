package android;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnotra.misrepresent.BookApplication;

/**
 * The app's settings in one SharedPreferences file: the launch count "first", "app_name", the
 * device id and the server address "server_url".
 */
public class SharedPreferenceHelper {
    public static volatile SharedPreferenceHelper instance;
    public SharedPreferences preferences;

    public static SharedPreferenceHelper getInstance() {
        synchronized (SharedPreferenceHelper.class) {
            if (instance == null) {
                instance = new SharedPreferenceHelper();
            }
            return instance;
        }
    }

    public SharedPreferenceHelper() {
        preferences = BookApplication.getInstance().getContext()
                .getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
