/*
 * Gets a string result, or a cancel call with no value.
 */
package j.g.x0.a.b.a.listener;

public interface StringCallback {
    public void onResult(String result);

    public void onCancel();
}
