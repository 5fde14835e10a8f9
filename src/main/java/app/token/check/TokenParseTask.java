/*
 * Runs one token check on the shared executor. It reads plain or HTML text from the clipboard and
 * drops it if it equals the stored user_copy_content. It then searches the text with the manager's
 * token regex, then with each activity's regex. A match marks the checker as having found a token
 * and, unless a niu activity holds it as pending, submits a fetch task and flags the popup as
 * showing. If no token is recorded, album image parsing runs through an optional reflected
 * implementation. Finally the checker's callback, if set, hears whether either check succeeded.
 */
package app.token.check;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.bdauditsdkbase.PrivateApiReportHelper;
import com.bytedance.bdauditsdkbase.TTClipboardManager;
import com.bytedance.bdauditsdkbase.hook.ClipboardApiKnot;
import com.bytedance.ug.sdk.share.impl.network.model.TokenRefluxInfo;

import app.share.sdk.lib.main.api.bridge.ImageTokenConfig;
import app.share2.ClipboardHelper;
import app.share.ShareController;
import app.executor2.ExecutorHolder;
import app.share.fetch.TokenFetchTask;
import app.token.PopupManager;
import app.token.TokenContext;
import app.token.TokenParseCallback;
import app.share.util2.ClipboardUtils2;
import app.share.util2.Logger2;
import app.share.util2.ShareConfig;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TokenParseTask implements Runnable {

    /**
     * The checker whose flags and callback are read at the end. tokenFound is set through the
     * singleton, which is the only TokenChecker the private constructor allows.
     */
    public final TokenChecker manager;

    public TokenParseTask(TokenChecker manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Text parsing needs both the controller's switch and the enable_text_token config value,
        // with TRUE passed as the default.
        ShareController controller = ShareController.InstanceHolder.instance;
        // 剪贴板解析
        boolean textParse = controller.textTokenEnabled
                && (Boolean) controller.getConfigValue("enable_text_token", Boolean.TRUE);
        Logger2.logInfo("TokenCheckerManager", "text token parse enable status is " + textParse);
        if (textParse) {
            ShareContext context = ShareContext.Holder.instance;
            PopupManager popupManager = PopupManager.Holder.INSTANCE;
            // While a popup is showing, the clipboard is not read on this run. The album step
            // below still depends only on tokenFound.
            if (popupManager.popupShowing) {
                Logger2.logInfo("ClipBoardCheckerManager", "checkLock is true");
            } else {
                Context appContext = context.context;
                // the host clipboard option is read, but its value is not used here
                ((Boolean) controller.getConfigValue("use_host_clipboard", Boolean.TRUE)).booleanValue();
                ClipboardHelper clipboardHelper = ClipboardUtils2.clipboardHelper;
                ClipboardManager clipboardManager = clipboardHelper.getClipboardManager2(appContext);
                String clipboardText;
                // Every path that cannot read leaves clipboardText empty: a null manager, no
                // primary clip, a MIME type other than text/plain or text/html, or any Throwable,
                // which is logged.
                if (clipboardManager != null) {
                    try {
                        // the knot contexts wrap the clipboard manager for the audit hooks
                        com.bytedance.knot.base.Context hasClipContext = com.bytedance.knot.base.Context.createInstance(
                                clipboardManager, clipboardHelper,
                                "com/bytedance/ug/sdk/share/impl/helper/ClipboardHelper", "getClipBoardText", "");
                        // The clip check goes through the TTClipboardManager proxy only when a
                        // proxy is needed and the agreement is accepted with the app in the
                        // foreground. Otherwise the wrapped system manager is asked directly. The
                        // clip description is fetched separately for each MIME type tested.
                        if ((TTClipboardManager.needProxyClipboardManager()
                                && PrivateApiReportHelper.isAllowAgreementAndForeground()
                                ? TTClipboardManager.getInstance().hasPrimaryClip()
                                : ((ClipboardManager) hasClipContext.targetObject).hasPrimaryClip())
                                && (ClipboardHelper.getPrimaryClipDescription2(com.bytedance.knot.base.Context.createInstance(
                                        clipboardManager, clipboardHelper,
                                        "com/bytedance/ug/sdk/share/impl/helper/ClipboardHelper", "getClipBoardText", ""))
                                .hasMimeType("text/plain")
                                || ClipboardHelper.getPrimaryClipDescription2(com.bytedance.knot.base.Context.createInstance(
                                        clipboardManager, clipboardHelper,
                                        "com/bytedance/ug/sdk/share/impl/helper/ClipboardHelper", "getClipBoardText", ""))
                                .hasMimeType("text/html"))) {
                            com.bytedance.knot.base.Context clipContext = com.bytedance.knot.base.Context.createInstance(
                                    clipboardManager, clipboardHelper,
                                    "com/bytedance/ug/sdk/share/impl/helper/ClipboardHelper", "getClipBoardText", "");
                            ClipData primaryClip;
                            // The clip is read only when clipboard reading is not closed, basic
                            // mode is off, and the agreement and foreground check passes.
                            // Otherwise primaryClip is left null.
                            if (!TTClipboardManager.isCloseClipboardReading() && !PrivateApiReportHelper.inBasicMode()
                                    && PrivateApiReportHelper.isAllowAgreementAndForeground()) {
                                if (TTClipboardManager.needProxyClipboardManager()) {
                                    primaryClip = TTClipboardManager.getInstance().getPrimaryClip();
                                } else {
                                    // The direct read is recorded with ClipboardApiKnot before the
                                    // system manager is called. The proxy branch above records
                                    // nothing here.
                                    ClipboardApiKnot.record("android.content.ClipboardManager.getPrimaryClip", "");
                                    primaryClip = ((ClipboardManager) clipContext.targetObject).getPrimaryClip();
                                }
                            } else {
                                primaryClip = null;
                            }
                            // Only the first item's text is used. An item without text gives the
                            // empty string.
                            ClipData.Item item = primaryClip.getItemAt(0);
                            CharSequence text;
                            if (item.getText() != null && (text = item.getText()) != null) {
                                clipboardText = text.toString();
                            } else {
                                clipboardText = "";
                            }
                        } else {
                            clipboardText = "";
                        }
                    } catch (Throwable throwable) {
                        Logger2.logError("Logger", throwable.toString());
                        clipboardText = "";
                    }
                } else {
                    clipboardText = "";
                }
                if (TextUtils.isEmpty(clipboardText)) {
                    Logger2.logInfo("ClipBoardCheckerManager", "clipboard text is null");
                } else {
                    String cacheText = ShareConfig.getInstance().preferences.getString("user_copy_content", "");
                    // An exact match with the stored user_copy_content stops parsing: it is
                    // reported as filtered and the clipboard helper's clear runs. An empty stored
                    // value never matches.
                    if (!TextUtils.isEmpty(cacheText) && clipboardText.equals(cacheText)) {
                        Logger2.logInfo("ClipBoardCheckerManager", "cache text is equal to clipboard text");
                        controller.showMessage(false, "token", "filtered");
                        ClipboardUtils2.clear();
                    } else {
                        ShareManager shareManager = ShareManager.InstanceHolder.instance;
                        // The regex is read from preferences once and then cached on the manager.
                        // The built-in pattern applies only when no token_regex preference is
                        // stored.
                        if (TextUtils.isEmpty(shareManager.tokenRegex)) {
                            shareManager.tokenRegex = ShareConfig.getInstance().preferences
                                    .getString("token_regex", "\u20ac[0-9A-Za-z]{5}\u20ac[0-9A-Za-z]{6}");
                        }
                        String command = null;
                        String tokenRegex = shareManager.tokenRegex;
                        if (!TextUtils.isEmpty(tokenRegex) && !TextUtils.isEmpty(clipboardText)) {
                            try {
                                // find() takes the first match anywhere in the text, and group()
                                // returns only the matched part. For example, the pattern [0-9]{3}
                                // on "code 123456" yields "123". An invalid pattern is printed and
                                // leaves command null.
                                Pattern pattern = Pattern.compile(tokenRegex);
                                Matcher matcher = pattern.matcher(clipboardText);
                                if (matcher.find()) {
                                    command = matcher.group();
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                        // Activity patterns are tried only when the main regex found nothing. They
                        // run in list order, and command is reset before each one, so a failed
                        // pattern never leaves an earlier value behind. The loop stops at the
                        // first non-empty match, so an earlier activity wins when several patterns
                        // fit.
                        if (TextUtils.isEmpty(command)) {
                            List<TokenRefluxInfo> tokenActivityList = ShareManager.InstanceHolder.instance.getTokenActivityList();
                            if (tokenActivityList != null && tokenActivityList.size() > 0) {
                                for (TokenRefluxInfo info : tokenActivityList) {
                                    command = null;
                                    String regular = info.getToken();
                                    if (!TextUtils.isEmpty(regular) && !TextUtils.isEmpty(clipboardText)) {
                                        try {
                                            Pattern pattern = Pattern.compile(regular);
                                            Matcher matcher = pattern.matcher(clipboardText);
                                            if (matcher.find()) {
                                                command = matcher.group();
                                            }
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                    }
                                    if (!TextUtils.isEmpty(command)) {
                                        break;
                                    }
                                }
                            }
                        }
                        Logger2.logDebug("ClipBoardCheckerManager", "clipboard command is " + command);
                        // A miss is reported as regex match failed. No fetch starts, and
                        // tokenFound keeps whatever value it already had.
                        if (TextUtils.isEmpty(command)) {
                            controller.showMessage(false, "token", "regex match failed");
                        } else {
                            // The flag is set before the pending check, so a pending token still
                            // counts as found and keeps album parsing below from running.
                            TokenChecker.InstanceHolder.instance.tokenFound = true;
                            TokenContext tContext = new TokenContext(popupManager, "token");
                            boolean pending = false;
                            if (!TextUtils.isEmpty(command)) {
                                List<TokenRefluxInfo> tokenList = ShareManager.InstanceHolder.instance.getTokenActivityList();
                                if (tokenList != null && !tokenList.isEmpty()) {
                                    // A token is held back as pending when an activity with id niu
                                    // has a pattern for which popupManager.matchFirst returns
                                    // non-empty text on the command. In that case no fetch task is
                                    // submitted here.
                                    for (TokenRefluxInfo info : tokenList) {
                                        if ("niu".equals(info.getId())
                                                && !TextUtils.isEmpty(popupManager.matchFirst(command, info.getToken()))) {
                                            pending = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (pending) {
                                Logger2.logInfo("TokenParseManager", "parse token info is pending");
                            } else {
                                // popupShowing is set before submitting, so while it stays set,
                                // later runs skip the clipboard at the check above. The fetch gets
                                // the matched command, the source label clipboard, and a callback
                                // holding the popup manager and the token context.
                                popupManager.popupShowing = true;
                                Logger2.logInfo("TokenParseManager", "start parsing token info");
                                TokenFetchTask task = new TokenFetchTask(command, "clipboard",
                                        new TokenParseCallback(popupManager, 0, tContext));
                                ExecutorHolder.executor.submit(task);
                            }
                        }
                    }
                }
            }
        }

        // Album parsing is a fallback that runs only while the checker has no token recorded,
        // whether from this run or an earlier one.
        if (!manager.tokenFound) {
            // 图片解析
            boolean keep = controller.albumParseEnabled
                    && (Boolean) controller.getConfigValue("enable_album_parse", Boolean.TRUE);
            Logger2.logInfo("TokenCheckerManager", "album parse enable status is " + keep);
            if (keep) {
                ImageTokenConfig imageTokenConfig;
                // When the availability flag is false, the step is skipped. Otherwise a missing
                // instance is created once and cached in the registry for later runs. Any
                // Throwable from the class lookup or construction clears the flag, so later runs
                // do not retry and imageTokenConfig stays null for this run.
                if (!ShareComponentRegistry.imageTokenConfigAvailable) {
                    imageTokenConfig = null;
                } else {
                    imageTokenConfig = ShareComponentRegistry.imageTokenConfig;
                    if (imageTokenConfig == null) {
                        // the image token implementation is optional and loaded by reflection
                        try {
                            ShareComponentRegistry.imageTokenConfig = (ImageTokenConfig) Class
                                    .forName("com.bytedance.ug.sdk.share.keep.impl.ImageTokenConfigImpl")
                                    .newInstance();
                        } catch (Throwable throwable) {
                            ShareComponentRegistry.imageTokenConfigAvailable = false;
                        }
                        imageTokenConfig = ShareComponentRegistry.imageTokenConfig;
                    }
                }
                if (imageTokenConfig != null) {
                    // The result of the image parse is not read here. This task only checks for a
                    // non-null config before calling it.
                    imageTokenConfig.doTokenImageParse();
                }
            }
        }
        // The callback receives true when either flag is set. albumParsed is read here but never
        // written anywhere in this task.
        if (null != manager.callback) {
            manager.callback.onToggle(manager.tokenFound || manager.albumParsed);
        }
    }
}
