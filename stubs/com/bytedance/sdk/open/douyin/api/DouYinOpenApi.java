// Stand-in for the Douyin open SDK (the maker's, not served by any registry): the handle that sends share requests
// to the Douyin app.
package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.ShareToContact;

public interface DouYinOpenApi {
    boolean isAppInstalled();

    boolean isAppSupportShare();

    /** Whether the installed Douyin app takes authorization requests. */
    boolean isAppSupportAuthorization();

    /** Sends request to the Douyin app; false when it could not be sent. */
    boolean authorize(Authorization.Request request);

    /** Sends request through Douyin's web authorization page; false when it could not be sent. */
    boolean authorizeWeb(Authorization.Request request);

    boolean isAppSupportShareToContacts();

    /** Whether the Douyin app reads content uris (file provider) rather than plain paths. */
    boolean isShareSupportFileProvider();

    boolean share(Share.Request request);

    boolean shareToContacts(ShareToContact.Request request);

    /** Hands the Douyin app's answer in intent to handler; false when the intent holds none. */
    boolean handleIntent(Intent intent, IApiEventHandler handler);
}
