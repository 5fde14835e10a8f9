package app.sybero.ui;

import j.t.a.k.dialog.ConfirmDialog.ChoiceListener;
import app.verify.result.ApiResponse;

/**
 * Page-side operations the face live flow calls into.
 */
public interface SybeRoCallback {

    void exitPage();

    void showLoading();

    void hideLoading();

    void showError();

    void showToast(String message);

    void startLive();

    void showResult(ApiResponse apiResponse);

    void trackEvent(String eventName, int recordType);

    void reportStep(String faceType, String key, String defaultText, ChoiceListener listener);

    /**
     * The text to read aloud has scrolled to its end (video recording page).
     */
    void onScrollTipFinished();

}
