package com.obnotra.misrepresent.mob.bean;

/**
 * An ad library error, written as JSON into a custom crash log.
 */
public class Exception {
    public int code;
    public String msg;
    public String libName;
    public String libVersion;

    public Exception(int code, String msg, String libName, String libVersion) {
        this.code = code;
        this.msg = msg;
        this.libName = libName;
        this.libVersion = libVersion;
    }
}
