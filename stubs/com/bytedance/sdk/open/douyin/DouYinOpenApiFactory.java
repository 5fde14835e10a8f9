// Stand-in for the Douyin open SDK (the maker's, not served by any registry): makes the DouYinOpenApi of an
// activity. This stand-in hands a share to the Douyin app by a system share intent (media by
// content or file uri, a link card as text), and answers an authorization as the Douyin app would.
package com.bytedance.sdk.open.douyin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DouYinOpenApiFactory {
    private static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";

    private static DouYinOpenConfig config;

    public static void init(DouYinOpenConfig openConfig) {
        config = openConfig;
    }

    /** Null before init or without an activity. */
    public static DouYinOpenApi create(final Activity activity) {
        if (config == null || activity == null) {
            return null;
        }
        return new DouYinOpenApi() {
            @Override
            public boolean isAppInstalled() {
                try {
                    activity.getPackageManager().getPackageInfo(DOUYIN_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isAppSupportShare() {
                return isAppInstalled();
            }

            /** The installed Douyin app takes authorization requests. */
            @Override
            public boolean isAppSupportAuthorization() {
                return isAppInstalled();
            }

            /**
             * The Douyin app answers at once, to the request's entry page: with the account signed
             * in to it on this device (an account of its type in the device's accounts) the code
             * names that account's open id and the scopes asked for are granted; without one the
             * user could not authorize (error -2, cancelled).
             */
            @Override
            public boolean authorize(Authorization.Request request) {
                if (request == null || request.callerLocalEntry == null || !isAppInstalled()) {
                    return false;
                }
                Account[] accounts = AccountManager.get(activity).getAccountsByType(DOUYIN_PACKAGE);
                Intent answer = new Intent().setClassName(activity, request.callerLocalEntry);
                answer.putExtra(BaseResp.KEY_TYPE, Authorization.TYPE);
                answer.putExtra(BaseResp.KEY_ERROR_CODE, accounts.length == 0 ? -2 : 0);
                if (accounts.length == 0) {
                    answer.putExtra(BaseResp.KEY_ERROR_MSG, "no Douyin account on this device");
                } else {
                    answer.putExtra(Authorization.KEY_AUTH_CODE, accounts[0].name);
                    answer.putExtra(Authorization.KEY_STATE, request.state);
                    answer.putExtra(Authorization.KEY_GRANTED_PERMISSION, request.scope);
                }
                return start(answer.setPackage(activity.getPackageName()));
            }

            /** Not sent: the web page needs the platform's client credentials. */
            @Override
            public boolean authorizeWeb(Authorization.Request request) {
                return false;
            }

            @Override
            public boolean isAppSupportShareToContacts() {
                return isAppInstalled();
            }

            @Override
            public boolean isShareSupportFileProvider() {
                return true;
            }

            @Override
            public boolean share(Share.Request request) {
                return request != null && sendMedia(request.mMediaContent);
            }

            @Override
            public boolean shareToContacts(ShareToContact.Request request) {
                if (request == null) {
                    return false;
                }
                if (request.htmlObject != null) {
                    ContactHtmlObject html = request.htmlObject;
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    StringBuilder text = new StringBuilder();
                    for (String part : new String[]{html.getTitle(), html.getDiscription(), html.getHtml()}) {
                        if (!TextUtils.isEmpty(part)) {
                            if (text.length() > 0) {
                                text.append('\n');
                            }
                            text.append(part);
                        }
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, text.toString());
                    return start(intent);
                }
                return sendMedia(request.mMediaContent);
            }

            @Override
            public boolean handleIntent(Intent intent, IApiEventHandler handler) {
                if (intent == null || handler == null) {
                    return false;
                }
                BaseResp resp = BaseResp.fromBundle(intent.getExtras());
                if (resp == null) {
                    handler.onErrorIntent(intent);
                    return false;
                }
                handler.onResp(resp);
                return true;
            }

            private boolean sendMedia(MediaContent content) {
                if (content == null || content.mMediaObject == null) {
                    return false;
                }
                List<String> paths;
                String type;
                if (content.mMediaObject instanceof ImageObject) {
                    paths = ((ImageObject) content.mMediaObject).mImagePaths;
                    type = "image/*";
                } else if (content.mMediaObject instanceof VideoObject) {
                    paths = ((VideoObject) content.mMediaObject).mVideoPaths;
                    type = "video/*";
                } else {
                    return false;
                }
                if (paths == null || paths.isEmpty()) {
                    return false;
                }
                ArrayList<Uri> uris = new ArrayList<>();
                for (String path : paths) {
                    uris.add(path.startsWith("content://") || path.startsWith("file://") ? Uri.parse(path) : Uri.fromFile(new File(path)));
                }
                Intent intent;
                if (uris.size() == 1) {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                } else {
                    intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                }
                intent.setType(type);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return start(intent);
            }

            private boolean start(Intent intent) {
                if (intent.getPackage() == null) {
                    intent.setPackage(DOUYIN_PACKAGE);
                }
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException | SecurityException e) {
                    return false;
                }
            }
        };
    }
}
