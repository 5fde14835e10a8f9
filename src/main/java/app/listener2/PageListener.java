/*
 * Callback contract: one method takes a string result, the other signals dismissal.
 */
package app.listener2;

public interface PageListener {
    void onResult(String result);

    void onDismiss();
}
