/*
 * Lets a Context show messages itself; ViewUtils.showToast calls it instead of showing a system
 * Toast.
 */
package net;

public interface ToastListener {
    void onTimedMessage(int methodID, String message, int duration, int position);

    void onMessage(int methodId, String message);
}
