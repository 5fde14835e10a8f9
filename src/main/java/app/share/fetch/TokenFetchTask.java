/*
 * Resolves a share token found in clipboard, image or video content into a recognition result and
 * drives what the user sees. run() picks the endpoint through matchReflexUrl, falling back to a
 * default token-info path, and passes a URL carrying the token and source to the controller's
 * ResponseParser. It parses the reply with Gson. On status 0 with data, the main thread resets
 * popup state and builds a RecognizeTokenModel, then shows a dialog or opens a URL on the top
 * activity. After that it resets TokenChecker flags and reports success. Other outcomes call
 * onFailed with the server status or -1, and every delivery casts the callback to
 * TokenParseCallback.
 */
package app.share.fetch;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.impl.network.model.FetchTokenResponse;
import com.bytedance.ug.sdk.share.impl.network.model.TokenRefluxInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import account.api.job.ShareUtilsKt;
import app.share.util2.ShareUtils;
import app.ug.share.sdk.core.api.bridge.OpenUrlHandler;
import app.ug.share.sdk.lib.api.listener.ClickContainer;
import j.g.x0.a.b.a.bridge.ActivityHandler;
import j.g.x0.a.b.a.bridge.RecognizeTokenDialogFactory;
import j.g.x0.a.b.a.bridge.ResponseParser;
import j.g.x0.a.b.a.model.RecognizeTokenModel;
import app.share.ShareController;
import app.share.dialog.ShareDialogHost;
import app.share.util2.ShareEventReporter;
import app.token.check.ShareComponentRegistry;
import app.token.check.ShareManager;
import app.token.check.TokenChecker;
import app.token.TokenContext;
import app.token.TokenParseCallback;
import app.share.util2.ActivityStack;
import app.share.util2.ClipboardUtils2;
import app.share.util2.Logger2;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class TokenFetchTask implements Runnable {

    //0,1,... :与后台交互结果码
    //-1: 客户端异常
    //-2: 服务器异常(response 返回 null)
    public interface TokenFetchCallback {
        void onFailed(int errorCode);
    }

    /**
     * Used twice: it is matched against configured regexes and sent URL-encoded as the token
     * parameter; null or empty content matches no entry.
     */
    public String content;
    public TokenFetchCallback callback;
    /**
     * Selects which configured list matchReflexUrl consults and is sent as the from parameter; any
     * value other than clipboard, image or video consults no list.
     */
    public String source;

    public TokenFetchTask(String content, String source, TokenFetchCallback callback) {
        this.content = content;
        this.callback = callback;
        this.source = source;
    }

    /**
     * Returns the reflux URL of the first entry, in list order, whose token regex finds a
     * non-empty match in content, or null. For example, with source "image" and patterns "x(" then
     * "\d{6}", the first throws and is skipped, and content "code 123456" matches the second, so
     * its URL is returned.
     */
    public final String matchReflexUrl() {
        // 配置中： token正则，回流地址
        List<TokenRefluxInfo> refluxInfos = null;
        if ("clipboard".equals(source)) {
            refluxInfos = ShareManager.InstanceHolder.instance.getTokenActivityList();
        } else if ("image".equals(source)) {
            refluxInfos = ShareManager.InstanceHolder.instance.getTokenPicList();
        } else if ("video".equals(source)) {
            refluxInfos = ShareManager.InstanceHolder.instance.getTokenVideoList();
        }
        if (refluxInfos != null && refluxInfos.size() > 0) {
            for (TokenRefluxInfo refluxInfo : refluxInfos) {
                String token = refluxInfo.getToken();
                String matchedToken = null;
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(content)) {
                    try {
                        Pattern tokenPattern = Pattern.compile(token);
                        Matcher tokenMatcher = tokenPattern.matcher(content);
                        if (tokenMatcher.find()) {
                            matchedToken = tokenMatcher.group();
                        }
                    } catch (Exception e) {
                        // A malformed pattern only skips its own entry, and later entries are
                        // still tried.
                        e.printStackTrace();
                    }
                }
                // A pattern that can match nothing, such as "a*" against "b", finds an empty
                // group, and that counts as no match.
                if (!TextUtils.isEmpty(matchedToken)) {
                    return refluxInfo.getReflexUrl();
                }
            }
        }
        return null;
    }

    @Override
    public void run() {
        final ShareController controller = ShareController.Holder.INSTANCE;
        final Handler handler = new Handler(Looper.getMainLooper());

        try {
            String reflexUrl = matchReflexUrl();
            if (TextUtils.isEmpty(reflexUrl)) {
                reflexUrl = ShareUtils.resolveShareUrl("/ug_token/info/v1/");
            }
            // For content "ab c" from the clipboard, the URL becomes the base followed by
            // ?&token=ab%20c&from=clipboard and then the shared query parameters; source itself is
            // appended unencoded.
            StringBuilder url = new StringBuilder(reflexUrl);
            url.append("?");
            url.append("&token=");
            url.append(Uri.encode(content));
            url.append("&from=");
            url.append(source);
            ShareUtils.appendShareQueryParams(url);

            ResponseParser responseParser = controller.dataProvider;
            // A missing data provider gives a null reply, which Gson turns into a null response,
            // so the failure branch reports -1.
            final String reponse = responseParser == null ? null : responseParser.buildRequestUrl(20480, url.toString());
            Gson gson = new GsonBuilder().create();
            final FetchTokenResponse tokenResponse = gson.fromJson(reponse, FetchTokenResponse.class);
            if (tokenResponse != null && tokenResponse.getStatus() == 0 && tokenResponse.getData() != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null && tokenResponse != null && tokenResponse.getData() != null) {
                            TokenParseCallback parseCallback = (TokenParseCallback) callback;
                            String data = tokenResponse.getData().toString();
                            Logger2.logInfo("TokenParseManager", "parse token success");
                            // Reset first, so it is already false on every path below, including
                            // the early return and caught exceptions.
                            parseCallback.manager.popupShowing = false;
                            // The clipboard is cleared before the model is parsed, so a parse
                            // failure does not keep the token there.
                            if (parseCallback.type == 0) {
                                ClipboardUtils2.clear();
                            }
                            ClickContainer listener = parseCallback.listener;
                            if (listener != null) {
                                // The listener must be a TokenContext. Any exception while
                                // building the model or dialog is only logged, and the resets and
                                // reports below still run.
                                TokenContext parseListener = (TokenContext) listener;
                                ShareController shareController = ShareController.Holder.INSTANCE;
                                try {
                                    // The data object is turned back into a JSON string and parsed
                                    // again as the model.
                                    RecognizeTokenModel model = new GsonBuilder().create().fromJson(data, RecognizeTokenModel.class);
                                    if (model != null) {
                                        model.setFrom(parseListener.shareId);
                                        ShareDialogHost dialog = null;
                                        Activity activity;
                                        // The last entry in ActivityStack hosts any dialog or
                                        // opened URL.
                                        if (ActivityStack.activities.isEmpty()) {
                                            activity = null;
                                        } else {
                                            activity = ActivityStack.activities.getLast();
                                        }
                                        // 没有可用的 Activity 时直接结束，不做后续上报
                                        if (activity == null) {
                                            // This leaves the whole posted runnable, so the
                                            // TokenChecker resets and showMessage below are
                                            // skipped as well.
                                            return;
                                        }
                                        ActivityHandler interceptor = shareController.uiCallback;
                                        // A UI callback that handles the activity itself takes
                                        // over completely, and no dialog or URL is opened.
                                        if (interceptor == null || !interceptor.handleActivity(activity, model)) {
                                            Logger2.logInfo("TokenParseManager", "show normal recognize token dialog");
                                            RecognizeTokenDialogFactory dialogFactory = shareController.dialogFactory;
                                            ShareDialogHost recognizeTokenDialog;
                                            // The controller's own factory is tried first; the
                                            // registry's UI config is used when that factory is
                                            // absent or returns null for this model.
                                            if (dialogFactory != null
                                                    && (recognizeTokenDialog = dialogFactory.getRecognizeTokenDialog(activity, model)) != null) {
                                                dialog = recognizeTokenDialog;
                                            } else {
                                                RecognizeTokenDialogFactory defaultFactory = ShareComponentRegistry.getUiConfig();
                                                if (defaultFactory != null) {
                                                    dialog = defaultFactory.getRecognizeTokenDialog(activity, model);
                                                }
                                            }
                                            // With no dialog from either factory, the URL is
                                            // opened only for media type 10 with a non-empty open
                                            // URL and a set OpenUrlHandler; otherwise nothing is
                                            // shown.
                                            if (dialog != null) {
                                                parseListener.manager.showPopup(activity, model, dialog);
                                            } else if (model.getMediaType() == 10 && !TextUtils.isEmpty(model.getOpenUrl())) {
                                                String openUrl = model.getOpenUrl();
                                                OpenUrlHandler openUrlHandler = shareController.openUrlHandler;
                                                if (openUrlHandler != null) {
                                                    openUrlHandler.openUrl(activity, openUrl);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger2.logError("Logger", e.toString());
                                }
                                // Cleared after each successful recognition, whether or not a
                                // dialog appeared or the model failed to parse.
                                TokenChecker tokenChecker = TokenChecker.InstanceHolder.instance;
                                tokenChecker.tokenFound = false;
                                tokenChecker.albumParsed = false;
                                ShareUtilsKt.reportRecognizeRequest(true, parseListener.shareId, "success");
                                JSONObject shareEventJson = new JSONObject();
                                ShareUtilsKt.addShareBaseParams(shareEventJson);
                                ShareEventReporter.report("ug_sdk_share_recognize_interface_request", 0, null, shareEventJson, null, null);
                                shareController.showMessage(true, parseListener.shareId, "success");
                            }
                        } else {
                            if (callback != null) {
                                ((TokenParseCallback) callback).onFailed(-2);
                            }
                        }
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // A null response maps to -1, and a non-zero status is passed through;
                            // status 0 with null data also arrives here and reports 0.
                            int errCode = tokenResponse != null ? tokenResponse.getStatus() : -1;
                            ((TokenParseCallback) callback).onFailed(errCode);
                        }
                    }
                });
            }
        } catch (Throwable throwable) {
            // Only errors thrown before a post reach this catch, because the posted runnables run
            // later on the main thread. The failure is posted before the provider inspects the
            // throwable.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        ((TokenParseCallback) callback).onFailed(-1);
                    }
                }
            });
            ResponseParser responseParser = controller.dataProvider;
            if (responseParser != null) {
                responseParser.checkResponseException(throwable);
            }
        }
    }
}
