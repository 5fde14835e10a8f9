/*
 * Callback contract: one method takes a string result, the other signals cancellation.
 */
package app.listener2;

public interface LoginListener {
    void onResult(String result);

    void onCancel();
}
