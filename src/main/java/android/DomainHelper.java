/*
 * Collects the failed server domains in one shared set.
 */
package android;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Remembers the server domains whose requests failed.
 */
public class DomainHelper {
    public static volatile DomainHelper instance;
    public final Set<String> failedDomains = new LinkedHashSet<>();

    public static DomainHelper getInstance() {
        synchronized (DomainHelper.class) {
            if (instance == null) {
                instance = new DomainHelper();
            }
            return instance;
        }
    }

    /**
     * synchronized guards the shared set; a repeated domain leaves the set unchanged but is logged
     * again, and the set keeps the order of first failure.
     */
    public synchronized void markDomainFailed(String domain) {
        failedDomains.add(domain);
        AppLogger.log("DomainHelper", "failed: " + domain);
    }
}
