/*
 * Interface for handing a single string result back to a caller.
 */
package app.launch.callback;

public interface StringResultCallback {
    void onResult(String result);
}
