/*
 * Helpers for the share flow: asking for storage permission with event reporting, tagging URLs
 * with a share token, turning files into shareable URIs, trimming text to a byte limit, checking
 * content and channels, and building share API URLs. Several of them read shared state:
 * ShareController's providers, ShareManager's context and the newest activity in ActivityStack.
 */
package app.share.util2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import account.api.job.ShareUtilsKt;
import app.share.ShareController;
import j.g.x0.a.b.a.bridge.PermissionRequester;
import j.g.x0.a.b.a.bridge.ResponseParser;
import j.g.x0.a.b.a.d.ShareChannel;
import j.g.x0.a.b.a.listener.StringCallback;
import j.g.x0.a.b.a.model.ContentType;
import j.g.x0.a.b.a.model.PermissionState;
import j.g.x0.a.b.a.model.ShareContent;
import j.g.x0.a.b.a.model.ShareStrategy;
import app.token.check.ShareManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtils {
    /**
     * When the permission is already held, callback.onCancel() signals success and no request is
     * made. Otherwise the request goes through the newest activity, and callback gets onCancel()
     * on grant or onResult() on denial. With no live activity the method returns quietly, so
     * callback may never fire.
     */
    public static void checkStoragePermission(Context context, final ShareContent shareContent, final StringCallback callback) {
        ShareController controller = ShareController.Holder.INSTANCE;
        PermissionRequester requester = controller.configProvider;
        if (requester != null && requester.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ShareUtilsKt.reportAuthorizePopupRequest(shareContent, true);
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        ShareUtilsKt.reportAuthorizePopupRequest(shareContent, false);
        Activity context1 = ActivityStack.activities.isEmpty() ? null : ActivityStack.activities.getLast();
        if (context1 == null) {
            return;
        }
        String[] str = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        // Wraps callback so each outcome is also sent to the content's event callback and reported
        // as a popup click: true for granted, false for denied.
        StringCallback grantedCallBack = new StringCallback() {

            @Override
            public void onCancel() {
                if (shareContent.getEventCallBack() != null) {
                    shareContent.getEventCallBack().onPermissionEvent(PermissionState.GRANTED, shareContent, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                ShareUtilsKt.reportAuthorizePopupClick(shareContent, true);
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onResult(String result) {
                if (shareContent.getEventCallBack() != null) {
                    shareContent.getEventCallBack().onPermissionEvent(PermissionState.DENIED, shareContent, result);
                }
                ShareUtilsKt.reportAuthorizePopupClick(shareContent, false);
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        };
        PermissionRequester permissionRequester = controller.configProvider;
        // With no requester nothing is asked, yet the popup-show event below is still sent.
        if (permissionRequester != null) {
            permissionRequester.requestPermissions(context1, str, shareContent, grantedCallBack);
        }
        // From here shareContent is read without a null check, so it must be non-null. A
        // JSONException is only printed, and the event is still sent with whatever fields were
        // already put.
        JSONObject params = new JSONObject();
        try {
            params.put("panel_type", shareContent.getFrom());
            params.put("channel_type", ShareChannel.getShareItemTypeName(shareContent.getShareChanelType()));
            params.put("share_type", ShareStrategy.getStrategyStr(shareContent.getShareStrategy()));
            params.put("panel_id", shareContent.getPanelId());
            params.put("resource_id", shareContent.getResourceId());
            ShareUtilsKt.copyJsonFields(params, shareContent.getLogEventParams());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ShareUtilsKt.addShareBaseParamsAlt(params);
        ShareUtilsKt.sendShareEvent("ug_sdk_share_authorize_popup_show", params);
        if (shareContent.getEventCallBack() != null) {
            shareContent.getEventCallBack().onPermissionEvent(PermissionState.SHOW, shareContent, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Adds a share_token query parameter to both the target URL and the copy URL, and keeps the
     * raw token on the content.
     */
    public static void appendShareToken(ShareContent shareContent, String shareToken) {
        shareContent.setTargetUrl(ShareUtilsKt.appendQueryParam(shareContent.getTargetUrl(), "share_token", shareToken));
        shareContent.setCopyUrl(ShareUtilsKt.appendQueryParam(shareContent.getCopyUrl(), "share_token", shareToken));
        shareContent.setShareToken(shareToken);
    }

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * On Android 7 and later, FileProvider builds a content URI, trying authority
     * "<package>.ug.sdk.share.fileprovider" first and "<package>.fileprovider" if that throws. If
     * both fail the result is null. Earlier versions get a plain file URI.
     */
    public static Uri getFileUri(Context context, File file) {
        Uri fileUri = null;
        if (isNougatOrLater()) {

            try {
                fileUri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".ug.sdk.share.fileprovider",
                        file);
            } catch (Throwable t) {
                try {
                    fileUri = FileProvider.getUriForFile(context,
                            context.getPackageName() + ".fileprovider",
                            file);
                } catch (Throwable t1) {
                    Logger2.logError("Logger", t1.toString());
                }
            }
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    /**
     * Returns null for an empty path; otherwise builds the URI with ShareManager's context.
     */
    public static Uri getFileUriFromPath(String mediaPath) {
        if (TextUtils.isEmpty(mediaPath)) {
            return null;
        }
        Context context = ShareManager.InstanceHolder.instance.context;

        File file = new File(mediaPath);
        return getFileUri(context, file);
    }

    /**
     * Cuts str to a prefix whose length from String.getBytes (default charset) is at most size;
     * empty input or size of 0 or less gives "". It first halves the character count until the
     * prefix fits, then grows it one character at a time, up to double that count.
     */
    public static String truncateUtf8(String str, int size) {
        if (TextUtils.isEmpty(str) || size <= 0) {
            return "";
        }
        int len = str.getBytes().length;
        if (len <= size) {
            return str;
        }
        int s = str.length();
        while (len > size) {
            s = s / 2;
            len = str.substring(0, s).getBytes().length;
        }
        int e = s * 2;
        while (s < e && str.substring(0, s).getBytes().length <= size) {
            s++;
        }

        // Example: "abcdef" with size 4. s halves from 6 to 3 (3 bytes fit), then grows 3, 4, 5;
        // the 5-byte prefix is too long, so s - 1 = 4 gives "abcd". If even the first character is
        // too long, s reaches 0 and "" is returned.
        return str.substring(0, str.substring(0, s).getBytes().length <= size ? s : Math.max(s - 1, 0));
    }

    /**
     * Gives toPkg read access to the file's content URI and returns that URI as a string. If no
     * URI is built or granting throws, the original path comes back.
     */
    public static String grantUriPermissionForPath(Context context, String toPkg, String filePath) {
        try {
            Uri uri = getFileUriFromPath(filePath);
            if (uri != null) {
                context.grantUriPermission(toPkg, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return uri.toString();
            }
        } catch (Throwable e) {
            Logger2.logError("Logger", e.toString());
        }
        return filePath;
    }

    /**
     * H5 content always qualifies. ALL content qualifies only outside the three listed channels
     * and only with both a target URL and a title. Any other type does not qualify.
     */
    public static boolean canShareAsLink(ShareContent shareContent) {
        if (shareContent == null) {
            return false;
        }
        ContentType contentType = shareContent.getShareContentType();
        if (contentType == ContentType.H5) {
            return true;
        }
        if (contentType == ContentType.ALL) {
            ShareChannel channel = shareContent.getShareChanelType();
            if (channel == ShareChannel.DOUYIN) {
                return false;
            }
            if (channel == ShareChannel.LONG_IMAGE) {
                return false;
            }
            if (channel == ShareChannel.IMAGE_SHARE) {
                return false;
            }
            if (!TextUtils.isEmpty(shareContent.getTargetUrl()) && !TextUtils.isEmpty(shareContent.getTitle())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the channel's app through its launch intent; nothing happens when the package manager
     * returns no launch intent, as for a package that is not installed.
     */
    public static void launchSharePackage(Context context, ShareChannel shareChannel) {
        String sharePackageName = ShareChannel.getSharePackageName(shareChannel);

        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(sharePackageName);
        if (launchIntentForPackage != null) {
            AppUtils.startIntentSafely(context, launchIntentForPackage);
        }
    }

    /**
     * Returns false only when Build.BRAND equals one of the four listed names exactly, case
     * included; any other brand, or a null one, gives true.
     */
    public static boolean isNotHuawei() {
        String localString = Build.BRAND;
        String[] arrayOfString = {"华为", "荣耀", "huawei", "honor"};
        for (int i = 0; ; i++) {
            if (i >= 4)
                return true;
            if (arrayOfString[i].equals(localString))
                return false;
        }
    }

    /**
     * The full URL of a share API path on the host of the share data provider; "" without one.
     */
    public static String resolveShareUrl(String path) {
        ResponseParser dataProvider = ShareController.Holder.INSTANCE.dataProvider;
        String host = dataProvider != null ? dataProvider.getHostUrl() : null;
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        // Stripping trailing slashes keeps the slash from doubling: host "h//" plus path "/p"
        // gives "h/p". The path must bring its own leading slash.
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host + path;
    }

    /**
     * Appends the ids every share request carries (aid, device_id, platform) as query parameters;
     * empty values are left out.
     */
    public static void appendShareQueryParams(StringBuilder url) {
        ShareController controller = ShareController.Holder.INSTANCE;
        String[][] params = {
                {"aid", controller.getAppId()},
                {"device_id", controller.getDeviceId()},
                {"device_platform", "android"}
        };
        // Starts with "&" if the URL already has a query. Example: "h/p" with aid "12" and an
        // empty device id becomes "h/p?aid=12&device_platform=android".
        String separator = url.indexOf("?") >= 0 ? "&" : "?";
        for (String[] param : params) {
            if (TextUtils.isEmpty(param[1])) {
                continue;
            }
            // Values are percent-encoded with Uri.encode; names are written as they are.
            url.append(separator).append(param[0]).append('=').append(Uri.encode(param[1]));
            separator = "&";
        }
    }
}
