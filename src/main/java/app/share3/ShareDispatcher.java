/*
 * Routes a share request to a share path for its channel and returns whether that path succeeded.
 * startShare first checks that the WeChat or QQ app is installed for the four WeChat/QQ channels.
 * It then tries the request's strategies in order until one returns true. shareWithStrategy
 * records the channel on the shared ShareManager. For the WeChat/QQ channels it runs a path for
 * the chosen strategy: system component share, token dialog, image token, video guide or direct
 * video share, or a QR image swap. Requests that do not return early resolve a ShareFilter for the
 * channel, and its matches result is the answer. Dialog paths use the last activity in
 * ActivityStack and look dialogs up from the content, then the ShareController factory, then the
 * registry UI config.
 */
package app.share3;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.android.pi.R;

import account.api.job.ShareUtilsKt;
import app.share.ShareController;
import app.share.dialog.ShareDialogShowable;
import app.share.dialog.ShareSheetView;
import app.share.item.ContentType;
import app.share.panel3.ShareDialogView;
import j.g.x0.a.b.c.l.tokendialog.TokenDialogPresenter;
import app.share.ui.presenter.ShareGuideController;
import app.share.util2.ActivityStack;
import app.share.util2.AppUtils;
import app.share.util2.ShareConfig;
import app.share.util2.ToastUtils;
import app.share2.VideoShareManager;
import app.share.channel.ShareChannelProvider;
import app.share.channel.ShareFilter;
import app.token.check.ShareComponentRegistry;
import app.token.check.ShareManager;
import share.api.bridge.ImageTokenShare;
import j.g.x0.a.b.a.bridge.RecognizeTokenDialogFactory;
import j.g.x0.a.b.a.d.ShareChannel;
import j.g.x0.a.b.a.model.ShareData;
import j.g.x0.a.b.a.model.ShareContent;
import j.g.x0.a.b.a.model.ShareStrategy;
import j.g.x0.a.b.a.model.TokenType;
import j.g.x0.a.b.a.model.ViewAction;
import share.channel.impl.ShareTokenHolder;
import share.channel.impl.ShareVideoHolder;

import java.util.List;
import java.util.Objects;

public class ShareDispatcher {

    /**
     * A null request returns false. With a non-empty strategy list, the first strategy whose share
     * returns true ends the loop with true; if every strategy fails, the method falls through to
     * false. For example, with [SHARE_WITH_TOKEN, SHARE_WITH_COMPONENT], a failed token share
     * moves on to the component share.
     */
    public static boolean startShare(Context activity, ShareContent shareRequest) {
        if (null != shareRequest) {
            boolean shareSuccess;
            final ShareChannel shareChannel = shareRequest.getShareChanelType();
            // Only WeChat, WeChat timeline, QQ and QZONE are gated on the target app being
            // installed; every other channel passes this check.
            if ((shareChannel == ShareChannel.WX || shareChannel == ShareChannel.WX_TIMELINE)
                    || (shareChannel == ShareChannel.QQ || shareChannel == ShareChannel.QZONE)) {
                if (AppUtils.isAppEnabled(ShareChannel.getSharePackageName(shareChannel))) {
                    shareSuccess = true;
                } else {
                    ShareData.report(10011, shareRequest);
                    // The two WeChat channels get the WeChat not-installed tip and the QQ pair
                    // gets the QQ tip; the request is reported before the toast and the method
                    // returns false without trying any strategy.
                    ToastUtils.showToastWithIcon(activity,
                            (shareChannel == ShareChannel.WX || shareChannel == ShareChannel.WX_TIMELINE) ? 104 : 105,
                            R.drawable.share_sdk_close_popup_textpage, shareChannel == ShareChannel.WX || shareChannel == ShareChannel.WX_TIMELINE ?
                                    R.string.share_sdk_wechat_not_install_tips : R.string.share_sdk_qq_not_install_tips);
                    shareSuccess = false;
                }
            } else {
                shareSuccess = true;
            }

            if (!shareSuccess) {
                return false;
            }
            List<ShareStrategy> shareStrategyList = shareRequest.getShareStrategyList();
            // A null or empty list falls back to the single strategy from getShareStrategy.
            if (shareStrategyList != null && shareStrategyList.size() > 0) {
                for (ShareStrategy strategy : shareStrategyList) {
                    if (shareWithStrategy(activity, strategy, shareRequest)) {
                        return true;
                    }
                }
            } else {
                return shareWithStrategy(activity, shareRequest.getShareStrategy(), shareRequest);
            }
        }
        return false;
    }

    /**
     * shareContent must be non-null because it is read at once. A null context or null channel
     * leaves no ShareFilter, so the result is false unless a strategy branch returned first.
     */
    public static boolean shareWithStrategy(Context context, ShareStrategy shareStrategy,
                                            ShareContent shareContent) {
        ShareController shareSdk = ShareController.Holder.INSTANCE;
        ShareChannel shareChannel = shareContent.getShareChanelType();

        // Set before any branch, so the shared ShareManager holds this channel even when the share
        // then fails.
        ShareManager.InstanceHolder.instance.shareItemType = shareChannel;

        boolean intercept = false;
        ShareFilter shareChannelObj = null;
        // Strategy branches exist only for the WeChat/QQ channels. The optimize strategy and any
        // strategy not listed fall through to the channel lookup below.
        if (shareChannel == ShareChannel.WX || shareChannel == ShareChannel.WX_TIMELINE
                || (shareChannel == ShareChannel.QQ || shareChannel == ShareChannel.QZONE)) {
            if (shareStrategy == ShareStrategy.SHARE_WITH_COMPONENT) {
                ShareChannel tmpShareChannel = shareChannel;
                // The component share uses WX for both WeChat channels, so a timeline request is
                // sent as a plain WeChat share.
                if (shareChannel == ShareChannel.WX_TIMELINE) {
                    tmpShareChannel = ShareChannel.WX;
                }
                if (ShareUtilsKt.shareWithSystemType(context, tmpShareChannel, shareContent)) {
                    return true;
                } else {
                    // Each strategy branch reports a failure under this same code before returning
                    // false.
                    ShareData.report(10014, shareContent);
                    return false;
                }
            } else if (shareStrategy == ShareStrategy.SHARE_WITH_TOKEN) {
                // Double-checked lazy creation: the volatile field plus the class lock ensure only
                // one instance is built even when several threads arrive together.
                if (ShareTokenHolder.instance == null) {
                    synchronized (ShareTokenHolder.class) {
                        if (ShareTokenHolder.instance == null) {
                            ShareTokenHolder.instance = new ShareTokenHolder();
                        }
                    }
                }
                Objects.requireNonNull(ShareTokenHolder.instance);
                boolean tokenShareSuccess = true;
                // Without token info or a channel the token share fails at once.
                if (shareContent.getTokenShareInfo() != null && shareChannel != null) {
                    Activity topActivity = ActivityStack.activities.isEmpty() ? null : ActivityStack.activities.getLast();
                    if (topActivity != null) {
                        // Dialog lookup order is the content's own dialog, then ShareController's
                        // factory, then the registry UI config; the first non-null wins, and none
                        // found means failure.
                        ShareDialogShowable tokenDialog = shareContent.getShareTokenDialog();
                        if (tokenDialog == null) {
                            RecognizeTokenDialogFactory dialogFactory = shareSdk.dialogFactory;
                            if (dialogFactory != null) {
                                tokenDialog = dialogFactory.getShareTokenDialog(topActivity);
                            }
                            if (tokenDialog == null) {
                                RecognizeTokenDialogFactory shareUIFactory = ShareComponentRegistry.getUiConfig();
                                if (shareUIFactory != null) {
                                    tokenDialog = shareUIFactory.getShareTokenDialog(topActivity);
                                }
                            }
                        }
                        if (tokenDialog == null) {
                            tokenShareSuccess = false;
                        } else {
                            // The presenter keeps the activity by reference; the dialog is shown
                            // only while that activity is alive and not finishing.
                            TokenDialogPresenter presenter = new TokenDialogPresenter(topActivity, shareContent, tokenDialog);
                            Activity presenterActivity = presenter.activityRef.get();
                            if (presenterActivity != null && !presenterActivity.isFinishing()) {
                                ShareDialogShowable dialog = presenter.dialog;
                                // The dialog is cast to ShareDialogView, so any dialog supplied
                                // here must be of that type.
                                if (dialog != null) {
                                    ((ShareDialogView) dialog).show();
                                }
                                ShareUtilsKt.sendDialogShowEvent(presenter.shareSdk, "go_share");
                                if (presenter.shareSdk.getEventCallBack() != null) {
                                    presenter.shareSdk.getEventCallBack()
                                            .onTokenEvent(TokenType.TOKEN_NORMAL, ViewAction.SHOW,
                                                    ContentType.TEXT, presenter.shareSdk);
                                }
                            }
                        }
                    } else {
                        tokenShareSuccess = false;
                    }
                } else {
                    tokenShareSuccess = false;
                }
                // Success here means a dialog was found; it stays true even when the activity was
                // finishing and nothing was shown.
                if (!tokenShareSuccess) {
                    ShareData.report(10014, shareContent);
                    return false;
                }
                return tokenShareSuccess;

            } else if (shareStrategy == ShareStrategy.SHARE_WITH_IMAGE_TOKEN) {
                ImageTokenShare imageTokenShare = null;
                // The image token implementation is loaded once by reflection and cached in the
                // registry. Any Throwable while loading clears imageTokenEnabled, so later calls
                // skip the load and fail straight away.
                if (ShareComponentRegistry.imageTokenEnabled) {
                    if (ShareComponentRegistry.imageTokenShare == null) {
                        // the image token implementation is optional and loaded by name
                        try {
                            ShareComponentRegistry.imageTokenShare = (ImageTokenShare) Class.forName("com.bytedance.ug.sdk.share.keep.impl.ImageTokenConfigImpl")
                                    .newInstance();
                        } catch (Throwable e) {
                            ShareComponentRegistry.imageTokenEnabled = false;
                        }
                    }
                    imageTokenShare = ShareComponentRegistry.imageTokenShare;
                }
                boolean imgTokenShareSuccess = false;
                if (imageTokenShare != null) {
                    // The result comes entirely from the loaded implementation; with none loaded
                    // the share counts as failed.
                    imgTokenShareSuccess = imageTokenShare.shareImageWithToken(context, shareContent);
                }
                if (!imgTokenShareSuccess) {
                    ShareData.report(10014, shareContent);
                    return false;
                }
                return imgTokenShareSuccess;
            } else if (shareStrategy == ShareStrategy.SHARE_WITH_VIDEO) {
                if (ShareVideoHolder.instance == null) {
                    synchronized (ShareVideoHolder.class) {
                        if (ShareVideoHolder.instance == null) {
                            ShareVideoHolder.instance = new ShareVideoHolder();
                        }
                    }
                }
                Objects.requireNonNull(ShareVideoHolder.instance);
                Activity topActivity = ActivityStack.activities.isEmpty() ? null : ActivityStack.activities.getLast();
                boolean videoShareSuccess = true;
                if (topActivity != null) {
                    // Counts how many times the video guide dialog has been offered. Once the
                    // count reaches the configured limit (3 by default), the video is downloaded
                    // and shared directly. With the default, calls at counts 0, 1 and 2 show the
                    // guide and raise the count to 3, and the fourth call shares directly.
                    int shownTimes = ShareConfig.getInstance().preferences.getInt("show_share_video_share_dialog", 0);
                    // The config value is cast to Integer, so the stored setting must be an
                    // Integer.
                    if (shownTimes >= ((Integer) shareSdk.getConfigValue("save_video_share_dialog_times", 3)).intValue()) {
                        videoShareSuccess = new VideoShareManager().downloadAndShare(shareContent);
                    } else {
                        SharedPreferences.Editor editor = ShareConfig.getInstance().preferences.edit();
                        // The count is raised before any dialog is looked up, so an attempt that
                        // finds no dialog still uses up one showing.
                        editor.putInt("show_share_video_share_dialog", shownTimes + 1);
                        editor.apply();
                        // Same lookup order as the token dialog: content, then controller factory,
                        // then registry UI config.
                        ShareSheetView videoGuideDialog = shareContent.getVideoGuideDialog();
                        if (videoGuideDialog == null) {
                            RecognizeTokenDialogFactory dialogFactory = shareSdk.dialogFactory;
                            if (dialogFactory != null) {
                                videoGuideDialog = dialogFactory.getVideoGuideDialog(topActivity);
                            }
                            if (videoGuideDialog == null) {
                                RecognizeTokenDialogFactory shareUIFactory = ShareComponentRegistry.getUiConfig();
                                if (shareUIFactory != null) {
                                    videoGuideDialog = shareUIFactory.getVideoGuideDialog(topActivity);
                                }
                            }
                        }
                        if (videoGuideDialog == null) {
                            videoShareSuccess = false;
                        } else {
                            ShareGuideController presenter = new ShareGuideController(topActivity, shareContent, videoGuideDialog);
                            Activity presenterActivity = presenter.activityRef.get();
                            if (presenterActivity != null && !presenterActivity.isFinishing()) {
                                ShareSheetView dialog = presenter.dialog;
                                if (dialog != null) {
                                    ((ShareDialogView) dialog).show();
                                }
                                ShareUtilsKt.sendDialogShowEvent(presenter.shareConfig, "lead_share");
                                if (presenter.shareConfig.getEventCallBack() != null) {
                                    presenter.shareConfig.getEventCallBack()
                                            .onTokenEvent(TokenType.TOKEN_GUIDE, ViewAction.SHOW,
                                                    ContentType.VIDEO, presenter.shareConfig);
                                }
                            }
                        }
                    }
                } else {
                    // No top activity means neither the guide nor the direct share runs.
                    videoShareSuccess = false;
                }

                if (!videoShareSuccess) {
                    ShareData.report(10014, shareContent);
                    return false;
                }
                return videoShareSuccess;
            } else if (shareStrategy == ShareStrategy.SHARE_WITH_COMPONET_OPTIMIZE) {
                // Swaps the image URL for the QR code image and does not return, so the share
                // continues through the channel lookup below with the new image.
                String qrCodeImage = shareContent.getQrcodeImageUrl();
                shareContent.setImageUrl(qrCodeImage);
            }
        }
        // Channels at three enum positions map to built-in system share classes, and every other
        // channel is built by a provider from the registry.
        if (context != null && shareChannel != null) {
            // the three built-in channels are picked by their enum position
            switch (shareChannel.ordinal()) {
                case 13:
                    shareChannelObj = new SystemShareChannel2(context);
                    break;
                case 14:
                    shareChannelObj = new SystemShareChannel1(context);
                    break;
                case 15:
                    shareChannelObj = new SystemShareChannel(context);
                    break;
                default:
                    // With no provider registered for the channel, no ShareFilter is made and the
                    // method returns false.
                    ShareChannelProvider channelFactory = ShareComponentRegistry.getLogger(shareChannel);
                    shareChannelObj = channelFactory != null ? channelFactory.getChannel(context) : null;
                    break;
            }
        }
        if (shareChannelObj != null) {
            // matches runs the share itself; SystemShareChannel2, for example, stores the content
            // and starts the system share.
            return shareChannelObj.matches(shareContent);
        }
        // Never set to true in this method, so a request with no ShareFilter always ends in false.
        return intercept;
    }

    /**
     * True only for WX and WX_TIMELINE.
     */
    public static boolean isWeChatChannel(ShareChannel shareChannel) {
        return shareChannel == ShareChannel.WX || shareChannel == ShareChannel.WX_TIMELINE;
    }

}
