/*
 * Reports whether a window is showing; its nested callback declares nothing.
 */
package app.share.dialog;

public interface ShareWindowShowable {
    boolean isShowing();
    interface ShareWindowShowableCallback {

    }
}
