package android;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obnotra.misrepresent.BookApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens pages by jump number or class name. A jump URL starts with JUMP_PREFIX and names the page
 * by its number in ActivityRouteTable, e.g. "misrepresent://jump?jump=45&id=12"; its other query
 * parameters become string extras.
 */
public class ActivityRouter {
    public static final String JUMP_PREFIX = "misrepresent://jump";
    public static final String JUMP_KEY = "jump";
    public static final HashMap<String, String> activities = new HashMap<>();

    public static void registerActivities(HashMap<String, String> activityNames) {
        activities.putAll(activityNames);
    }

    /**
     * Returns false, opening nothing, for another URL or an unknown jump number.
     */
    public static boolean open(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith(JUMP_PREFIX)) {
            return false;
        }
        Map<String, String> params = ChapterHelper.getInstance().parseQueryParams(url);
        String className = params == null ? null : activities.get(params.remove(JUMP_KEY));
        if (className == null) {
            return false;
        }
        start(className, params);
        return true;
    }

    /**
     * keysAndValues alternate: key, value, key, value.
     */
    public static void startActivity(String className, String... keysAndValues) {
        Map<String, String> extras = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            extras.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        start(className, extras);
    }

    private static void start(String className, Map<String, String> extras) {
        Context context = BookApplication.getInstance().getContext();
        Intent intent = new Intent();
        intent.setClassName(context, className);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (Map.Entry<String, String> extra : extras.entrySet()) {
            intent.putExtra(extra.getKey(), extra.getValue());
        }
        context.startActivity(intent);
    }
}
