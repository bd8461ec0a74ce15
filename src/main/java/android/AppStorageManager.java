package android;

import android.content.Context;
import android.os.Environment;
import android.os.StrictMode;

import com.obnotra.misrepresent.BookApplication;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Observer;

/**
 * The instance is held through a weak reference and may be rebuilt after garbage collection.
 * Observers live in a static notifier, so they outlast any instance.
 */
public class AppStorageManager {
    public static WeakReference<AppStorageManager> instance;
    public static ObservableNotifier observable;

    public AppStorageManager() {
        // On API 24 and above, each new instance installs a default VM policy, replacing any
        // policy set earlier.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    public static AppStorageManager getInstance() {
        synchronized (AppStorageManager.class) {
            AppStorageManager manager = instance == null ? null : instance.get();
            if (manager == null) {
                manager = new AppStorageManager();
                instance = new WeakReference<>(manager);
            }
            return manager;
        }
    }

    public void addObserver(Observer observer) {
        if (observable == null) {
            observable = new ObservableNotifier();
        }
        observable.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        if (observable != null) {
            observable.deleteObserver(observer);
        }
    }

    public void clearObservers() {
        if (observable != null) {
            observable.deleteObservers();
        }
    }

    public void notifyObservers(Object object) {
        if (observable != null) {
            observable.notifyChange(object);
        }
    }

    public String getStorageDirectory() {
        //存储权限
        PermissionRequest[] permissions = new PermissionRequest[2];
        permissions[0] = new PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "", 100);
        permissions[1] = new PermissionRequest(Manifest.permission.READ_EXTERNAL_STORAGE,
                "", 102);
        String file_path = "";
        Context context = BookApplication.getInstance().getContext();
        // Falls back to the internal files directory when either storage permission is missing or
        // external storage is not mounted.
        if (!AppInfoManager.getInstance().checkPermissions(context, permissions)
                || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(context.getFilesDir().getAbsolutePath()
                    + File.separator);
            if (!file.exists()) {
                file.mkdirs();
            }
            file_path = file.getAbsolutePath();
        } else {
            // Otherwise a folder named after the package sits at the external storage root, e.g.
            // "<external root>/com.example.app".
            File file = new File(Environment.getExternalStorageDirectory()
                    .getAbsoluteFile()
                    + File.separator
                    + context.getPackageName()
                    + File.separator);
            if (!file.exists()) {
                file.mkdirs();
            }
            file_path = file.getAbsolutePath();
        }
        return file_path;
    }
}
