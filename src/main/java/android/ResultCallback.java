/*
 * Carries an async call's result, or a failure code and message.
 */
package android;

public interface ResultCallback {
    void onSuccess(Object object);

    void onFailure(int code, String message);
}
