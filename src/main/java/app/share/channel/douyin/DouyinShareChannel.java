/*
 * Sends share content to the Douyin app through its open SDK, using a contacts share for
 * direct-message content and a regular share otherwise. The constructor builds the SDK client on
 * the topmost tracked activity, and canShare checks client, installation and feature support
 * before any share. Remote images and videos go to helper classes whose callbacks deliver a local
 * path to share, so those methods return true once work starts. Failures land in errorCode or go
 * to ShareData.report, and notifyShareResult runs only when the SDK call returns true.
 */
package app.share.channel.douyin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.android.pi.R;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;

import j.g.x0.a.b.a.d.ShareChannel;
import j.g.x0.a.b.a.model.Payload;
import j.g.x0.a.b.a.model.ShareContent;
import j.g.x0.a.b.a.model.ShareData;
import app.listener2.AuthListener;
import app.listener2.PageListener;
import app.share3.IntentShareChannel;
import app.share.ShareController;
import app.share2.ImageShareHelper;
import app.share2.ShareHelper;
import app.share.util2.ActivityStack;
import app.share.util2.ShareUtils;
import app.share.util2.ToastUtils;
import share.placeholder.PlaceholderStub;

import java.util.ArrayList;

public class DouyinShareChannel extends IntentShareChannel {
    private static final String PACKAGE_DOUYIN = "com.ss.android.ugc.aweme";
    /**
     * Null when no activity was tracked at construction; canShare returns false in that case, and
     * the share methods expect it to be set.
     */
    public DouYinOpenApi douyinApi;

    public DouyinShareChannel(Context context) {
        super(context);
        Activity activity;
        if (ActivityStack.activities.isEmpty()) {
            activity = null;
        } else {
            activity = ActivityStack.activities.getLast();
        }
        if (activity == null) {
            return;
        }
        // the Douyin client key is cached on the controller after the first lookup
        ShareController controller = ShareController.Holder.INSTANCE;
        // An empty cached key counts as missing, so the lookup repeats on each construction until
        // it yields a non-empty value; the assignment inside the ternary stores the fetched key.
        String clientKey = !TextUtils.isEmpty(controller.douyinClientKey)
                ? controller.douyinClientKey
                : (controller.douyinClientKey = controller.getClientKey("douyin"));
        // The SDK is initialised with the key again on every construction, before the client is
        // created for the activity.
        DouYinOpenApiFactory.init(new DouYinOpenConfig(clientKey));
        douyinApi = DouYinOpenApiFactory.create(activity);
    }

    @Override
    public boolean canShare(final ShareContent shareContent) {
        // Checks run in a fixed order so each failure reports its own status code: missing client,
        // app not installed, then missing feature support.
        if (douyinApi == null) {
            ShareData.report(10016, shareContent);
            return false;
        }
        if (!douyinApi.isAppInstalled()) {
            ShareData.report(10011, shareContent);
            ToastUtils.showToastWithIcon(context,
                    101,
                    R.drawable.share_sdk_close_popup_textpage,
                    R.string.share_sdk_toast_douyin_not_install);
            return false;
        }
        // At most one flag can be true, since each needs the opposite isDouyinIm result; for
        // example, direct-message content on a client without contacts support makes both false
        // and shows the not-supported toast.
        boolean douyinImSupport = isDouyinIm(shareContent) && douyinApi.isAppSupportShareToContacts();
        boolean douyinSupport = !isDouyinIm(shareContent) && douyinApi.isAppSupportShare();
        if (!douyinImSupport && !douyinSupport) {
            ShareData.report(10015, shareContent);
            ToastUtils.showToastWithIcon(context,
                    114,
                    R.drawable.share_sdk_close_popup_textpage,
                    R.string.share_sdk_toast_douyin_not_support);
            return false;
        }
        return true;
    }

    @Override
    public boolean shareImage(final ShareContent shareContent) {
        if (TextUtils.isEmpty(shareContent.getImageUrl())) {
            errorCode = 10051;
            return false;
        }

        final ImageShareHelper imageHelper = new ImageShareHelper();
        // A local path is shared directly; otherwise ImageShareHelper resolves the image and the
        // callback shares the resulting path, while a cancel only reports a status.
        if (imageHelper.isLocalPath(shareContent.getImageUrl())) {
            shareImage(shareContent.getImageUrl(), shareContent);
        } else {
            imageHelper.shareImage(shareContent, new AuthListener() {
                @Override
                public void onResult(String path) {
                    DouyinShareChannel.this.shareImage(path, shareContent);
                }

                @Override
                public void onCancel() {
                    ShareData.report(10055, shareContent);
                }
            }, false);
        }
        // Returns true once the share is started, whatever the direct or deferred shareImage call
        // later returns.
        return true;
    }

    @Override
    public boolean shareFile(ShareContent shareContent) {
        // Files and plain text are not supported by this channel; both just set an error code and
        // return false.
        errorCode = 10030;
        return false;
    }

    @Override
    public boolean shareText(ShareContent shareContent) {
        errorCode = 10040;
        return false;
    }

    @Override
    public boolean shareWithFallback(ShareContent shareContent) {
        // Tries link, then video, then image, stopping at the first true; for regular content
        // shareLink always fails, and a non-empty video URL wins because shareVideoUrl returns
        // true once its download starts.
        if (shareLink(shareContent)
                || shareVideoUrl(shareContent)
                || shareImage(shareContent)) {
            return true;
        }
        // Overwrites whatever error code the individual attempts left behind.
        errorCode = 10014;
        return false;
    }

    public final boolean isDouyinIm(ShareContent shareContent) {
        // Direct-message content is recognised only by its channel type, whichever provider
        // created this channel.
        return shareContent.getShareChanelType() == ShareChannel.DOUYIN_IM;
    }

    @Override
    public boolean shareLink(final ShareContent shareContent) {
        // Links can only go to contacts, so regular content is refused; the target URL is checked
        // before the title, so content missing both gets the URL error code.
        if (!isDouyinIm(shareContent)) {
            errorCode = 10020;
            return false;
        }
        if (TextUtils.isEmpty(shareContent.getTargetUrl())) {
            errorCode = 10022;
            return false;
        }
        if (TextUtils.isEmpty(shareContent.getTitle())) {
            errorCode = 10021;
            return false;
        }
        ContactHtmlObject htmlObject = new ContactHtmlObject();
        htmlObject.setHtml(shareContent.getTargetUrl());
        htmlObject.setTitle(shareContent.getTitle());
        if (!TextUtils.isEmpty(shareContent.getText())) {
            htmlObject.setDiscription(shareContent.getText());
        }
        // The thumbnail takes the image URL as is, and is set only when non-empty.
        if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
            htmlObject.setThumbUrl(shareContent.getImageUrl());
        }

        ShareToContact.Request request = new ShareToContact.Request();
        request.htmlObject = htmlObject;
        boolean success = douyinApi.shareToContacts(request);
        if (success) {
            notifyShareResult();
        }
        return success;
    }

    /**
     * Shares a file that is already local; an empty path returns false without setting errorCode.
     * Requires douyinApi to be set.
     */
    public boolean shareImage(String filePath, ShareContent shareContent) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        ArrayList<String> paths = new ArrayList<>();
        // When the SDK supports a file provider and ShareUtils.isNougatOrLater is true, the path
        // is swapped for a URI string granted to the Douyin package; otherwise the raw path is
        // passed.
        if (douyinApi.isShareSupportFileProvider() && ShareUtils.isNougatOrLater()) {
            String uri = ShareUtils.grantUriPermissionForPath(context, PACKAGE_DOUYIN, filePath);
            paths.add(uri);
        } else {
            paths.add(filePath);
        }

        ImageObject imageObject = new ImageObject();
        imageObject.mImagePaths = paths;

        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = imageObject;

        // Contacts shares carry no extra state; only the regular Share request goes through
        // attachExtraState.
        if (isDouyinIm(shareContent)) {
            ShareToContact.Request request = new ShareToContact.Request();
            request.mMediaContent = mediaContent;
            boolean success = douyinApi.shareToContacts(request);
            if (success) {
                notifyShareResult();
            }
            return success;
        } else {
            Share.Request request = new Share.Request();
            request.mMediaContent = mediaContent;
            attachExtraState(shareContent, request);
            boolean success = douyinApi.share(request);
            if (success) {
                notifyShareResult();
            }
            return success;
        }
    }

    /**
     * Looks for state only when extra params exist and their first item is a PlaceholderStub; in
     * every other case the request is left untouched.
     */
    public final void attachExtraState(ShareContent shareContent, Share.Request request) {
        Payload extraParams = shareContent.getExtraParams();
        if (extraParams != null) {
            if (extraParams.item0 instanceof PlaceholderStub) {
                // the Douyin extra carries no state, so nothing is attached
                String state = null;
                if (!TextUtils.isEmpty(state)) {
                    request.mState = state;
                }
            }
        }
    }

    @Override
    public boolean shareVideoUrl(final ShareContent shareContent) {
        // Videos go only through the regular share, so direct-message content is refused before
        // the URL check.
        if (isDouyinIm(shareContent)) {
            errorCode = 10060;
            return false;
        }
        if (TextUtils.isEmpty(shareContent.getVideoUrl())) {
            errorCode = 10061;
            return false;
        }
        final ShareHelper shareHelper = new ShareHelper();
        // ShareHelper delivers a local path in onResult; an empty path ends the share silently,
        // and a dismiss only reports a status.
        shareHelper.downloadAndShareVideo(shareContent, new PageListener() {
            @Override
            public void onResult(String path) {
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                ArrayList<String> paths = new ArrayList<>();
                // Same file-provider rule as for images, but the paths go into a VideoObject.
                if (douyinApi.isShareSupportFileProvider() && ShareUtils.isNougatOrLater()) {
                    String uri = ShareUtils.grantUriPermissionForPath(context, PACKAGE_DOUYIN, path);
                    paths.add(uri);
                } else {
                    paths.add(path);
                }
                VideoObject videoObject = new VideoObject();
                videoObject.mVideoPaths = paths;
                MediaContent mediaContent = new MediaContent();
                mediaContent.mMediaObject = videoObject;
                Share.Request request = new Share.Request();
                request.mMediaContent = mediaContent;
                attachExtraState(shareContent, request);
                boolean success = douyinApi.share(request);
                if (success) {
                    notifyShareResult();
                }
            }

            @Override
            public void onDismiss() {
                ShareData.report(10066, shareContent);
            }
        });
        // True here means only that the download was started; the SDK result arrives later in the
        // callback.
        return true;
    }

    @Override
    public String getChannelPackage() {
        return PACKAGE_DOUYIN;
    }
}
