/*
 * Shows the token recognition popup and records that it was shown. showPopup wraps its arguments
 * in a PanelActionHandler, shows the dialog unless the controller's UI callback intercepts it,
 * sends a show event with the token's origin and media type, then notifies that callback.
 * popupShowing is shared state that TokenParseCallback resets when parsing fails.
 */
package app.token;

import android.app.Activity;
import android.text.TextUtils;

import account.api.job.ShareUtilsKt;
import j.g.x0.a.b.a.bridge.ActivityHandler;
import app.share.dialog.ShareDialogHost;
import j.g.x0.a.b.a.model.RecognizeTokenModel;
import app.share.ShareController;
import share.panel.action.PanelActionHandler;
import app.share.panel3.ShareDialogView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupManager {
    /**
     * Volatile so a reset written on one thread is seen by readers on others.
     */
    public volatile boolean popupShowing;

    public static class Holder {
        /**
         * Created on first access to Holder, with no callback.
         */
        public static PopupManager INSTANCE = new PopupManager(null);
    }

    public PopupManager(TokenParseCallback callback) {
    }

    /**
     * Uses find, so the match can sit anywhere in content: for content "ab12cd" and regex "\\d+"
     * it returns "12". Empty input or an invalid pattern gives null.
     */
    public String matchFirst(String content, String regex) {
        if (TextUtils.isEmpty(regex) || TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            Pattern pattern = Pattern.compile(regex);
            Matcher tokenMatcher = pattern.matcher(content);
            if (tokenMatcher.find()) {
                return tokenMatcher.group();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 显示弹窗
     * @param act 当前窗口上下文
     * @param content 数据内容
     * @param host 弹窗容器
     */
    public void showPopup(Activity act, RecognizeTokenModel content, ShareDialogHost host) {
        if (act == null || host == null) {
            return;
        }
        PanelActionHandler handler = new PanelActionHandler(act, content, host);
        ShareController controller = ShareController.Holder.ImageLoader;
        Activity activity = handler.activityRef.get();
        // A missing or finishing activity ends the call before the dialog, the event or the
        // callback.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ShareDialogHost dialog = handler.dialog;
        if (dialog != null) {
            ActivityHandler activityHandler = controller.uiCallback;
            // The UI callback can take over the display; when interceptShow returns true, the
            // dialog is not shown here. The cast requires handler.dialog to be a ShareDialogView.
            if (activityHandler == null || !activityHandler.interceptShow(dialog)) {
                ((ShareDialogView) handler.dialog).show();
            }
        }
        // Origin and media type are added only when a model exists; the event is sent either way,
        // even if the dialog was intercepted or absent.
        RecognizeTokenModel model = handler.content;
        JSONObject params = new JSONObject();
        if (model != null) {
            try {
                params.put("show_from", model.getFrom());
                params.put("media_type", model.getMediaType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ShareUtilsKt.addShareBaseParams(params);
        ShareUtilsKt.sendShareEvent("ug_sdk_share_recognize_popup_show", params);
        ShareDialogHost shownDialog = handler.dialog;
        RecognizeTokenModel shownModel = handler.content;
        // uiCallback is read again here, and onDialogShown runs whenever it is set, including when
        // interceptShow took over the display.
        ActivityHandler shownHandler = controller.uiCallback;
        if (shownHandler != null) {
            shownHandler.onDialogShown(shownDialog, shownModel);
        }
    }
}
