package com.obnotra.misrepresent.hook;

import android.content.pm.ApplicationInfo;

/**
 * The ApplicationInfo that the package manager proxy returns: a copy of the real one.
 */
public class ApplicatoinInfoHook extends ApplicationInfo {
    public ApplicatoinInfoHook(ApplicationInfo original) {
        super(original);
    }
}
