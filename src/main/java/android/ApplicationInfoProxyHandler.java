package android;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obnotra.misrepresent.hook.ApplicatoinInfoHook;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Forwards every call to target and wraps the result of getApplicationInfo in ApplicatoinInfoHook.
 */
public class ApplicationInfoProxyHandler implements InvocationHandler {
    public Object target;

    public ApplicationInfoProxyHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            String methodName = method.getName();
            if (methodName.equals("getApplicationInfo")) {
                // When the second argument, the flags, is 0, it is replaced with GET_META_DATA so
                // the returned info includes meta-data.
                if (null != args && args.length > 1) {
                    String argsParam1 = args[1].toString();
                    if (!TextUtils.isEmpty(argsParam1)) {
                        if (argsParam1.equals("0")) {
                            args[1] = PackageManager.GET_META_DATA;
                        }
                    }
                }
                ApplicationInfo res = (ApplicationInfo) method.invoke(target, args);
                return new ApplicatoinInfoHook(res);
            }
        } catch (InvocationTargetException e) {
            // The call's own failure reaches the caller as it was thrown.
            throw e.getCause();
        } catch (Throwable e) {

        }
        // Another exception in the branch above is swallowed, and the call is repeated here with
        // the same args, possibly already changed.
        return method.invoke(target, args);
    }
}
