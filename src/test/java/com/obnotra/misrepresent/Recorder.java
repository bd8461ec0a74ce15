/*
 * Captures one ResultCallback outcome in plain fields, so a test can wait on done() and then
 * assert on the value or the code and message.
 */
package com.obnotra.misrepresent;

import android.ResultCallback;

/**
 * Keeps what a ResultCallback was told.
 */
class Recorder implements ResultCallback {
    boolean succeeded;
    Object success;
    /**
     * Boxed so that null means no failure yet; done() relies on this, so even a failure code of 0
     * counts as finished.
     */
    Integer code;
    String message;

    boolean done() {
        return succeeded || code != null;
    }

    @Override
    public void onSuccess(Object object) {
        succeeded = true;
        success = object;
    }

    @Override
    public void onFailure(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
