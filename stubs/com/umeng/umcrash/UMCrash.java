package com.umeng.umcrash;

import android.util.Log;

/**
 * Stand-in for Umeng's crash reporting. The served SDK fails the JVM's bytecode verifier in this
 * host, so custom logs go to the log.
 */
public class UMCrash {
    public static void generateCustomLog(String info, String tag) {
        Log.w("UMCrash", tag + " " + info);
    }
}
