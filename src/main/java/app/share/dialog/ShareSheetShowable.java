/*
 * Reports whether a sheet is showing; the nested callback type is empty.
 */
package app.share.dialog;

public interface ShareSheetShowable {
    boolean isShowing();
    interface ShareSheetShowableCallback {

    }
}
