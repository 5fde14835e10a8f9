/*
 * Declares two argument-less void callbacks, onStart and onSuccess.
 */
package download.aidl;

public interface StartSuccessCallback {
    void onStart();

    void onSuccess();
}
