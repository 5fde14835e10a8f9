/*
 * Turns a ShareContent request into a SendMessageToWX request for image, link, text, video, music,
 * file and mini program content. Each share method checks its required fields in order, and on the
 * first missing one it sets the inherited errorCode and returns false. When a thumbnail, image
 * path or file must be fetched first, the method returns true at once and the send happens later
 * in a callback. All successful routes end in sendMessage, which picks a send strategy and
 * notifies the result on success. The api handle is built once in the constructor, and canShare
 * rejects the share while it is null.
 */
package wechat.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bytedance.android.pi.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import account.api.job.ShareUtilsKt;
import j.g.x0.a.b.a.d.ShareChannel;
import j.g.x0.a.b.a.model.Payload;
import j.g.x0.a.b.a.model.ShareContent;
import j.g.x0.a.b.a.model.ShareData;
import j.g.x0.a.b.a.model.ShareStrategy;
import app.share.bitmap.ByteArrayCallback;
import app.share.bitmap.ShareImages;
import app.share.stub.ShareStub;
import app.share.strategy.ComponentShareStrategy;
import app.share.strategy.DirectShareStrategy;
import app.share3.IntentShareChannel;
import app.share.ShareController;
import app.share2.FileShareHelper;
import app.share2.ImageShareHelper;
import app.listener2.AuthListener;
import app.listener2.LoginListener;
import app.share.util2.ShareUtils;
import app.share.util2.ToastUtils;

import java.io.File;

/**
 * Wechat share channel.
 *
 */
public class WeChatChannel
  extends IntentShareChannel
{
  /**
   * Stays null when the configured app id is empty or registerApp returns false; canShare and the
   * app-version checks test it for null before use.
   */
  public IWXAPI api;

  public WeChatChannel(Context context)
  {
    super(context);
    String appId = ShareController.Holder.INSTANCE.getWechatId();
    // The assignment inside the condition creates the API only for a non-empty id, and the next
    // line discards it if registration fails.
    if ((!TextUtils.isEmpty(appId)) && (!(api = WXAPIFactory.createWXAPI(this.context, appId, true)).registerApp(appId)))
    {
      api = null;
    }

  }

  /**
   * Takes one of three routes. A local path is sent directly, and a remote URL is first resolved
   * to a path by ImageShareHelper asynchronously. A bitmap with no URL is written to the share
   * cache dir as a JPEG. Returns true once a route starts, before any async send completes.
   */
  @Override
  public boolean shareImage(final ShareContent content)
  {
    String imageUrl = content.getImageUrl();
    if (content.getImage() == null && TextUtils.isEmpty(imageUrl))
    {
      errorCode = 10051;
      return false;
    }
    ImageShareHelper shareHelper = new ImageShareHelper();
    if (!TextUtils.isEmpty(imageUrl))
    {
      if (shareHelper.isLocalPath(imageUrl))
      {
        sendImage(content, imageUrl);
      } else
      {
        shareHelper.shareImage(content, new AuthListener()
        {
          @Override
          public void onResult(String path)
          {
            sendImage(content, path);
          }

          @Override
          public void onCancel()
          {
            // A cancelled image fetch only reports 10055; nothing is sent.
            ShareData.report(10055, content);
          }
        }, false);
      }
    } else
    {
      Bitmap temp = content.getImage();
      // The millisecond timestamp keeps file names distinct across repeated shares.
      String imageName = "share_image_" + System.currentTimeMillis() + ".jpeg";
      String cacheDir = ShareUtilsKt.getShareCacheDir();
      // An empty path marks a failed save, which the next check turns into error 10055.
      String imagePath = ShareUtilsKt.saveBitmapToFile(temp, cacheDir, imageName) ? cacheDir + File.separator + imageName : "";
      if (TextUtils.isEmpty(imagePath))
      {
        errorCode = 10055;
        return false;
      }
      sendImage(content, imagePath);
    }
    return true;
  }

  /**
   * Rejects the share when the SDK handle is missing or the app is not installed. It reports a
   * distinct code for each case and shows a toast only when the app is not installed.
   */
  @Override
  public boolean canShare(ShareContent shareRequest)
  {
    if (null == api)
    {
      ShareData.report(10016, shareRequest);
      return false;
    }
    if (!api.isWXAppInstalled())
    {
      ShareData.report(10011, shareRequest);
      ToastUtils.showToastWithIcon(context, 104, R.drawable.share_sdk_close_popup_textpage, R
        .string.share_sdk_toast_weixin_not_install);
      return false;
    }
    return true;
  }

  @Override
  public String getChannelPackage()
  {
    return "com.tencent.mm";
  }

  /**
   * Shares music. Target URL, audio URL and title are required in that order, then the message is
   * sent with a loaded thumbnail or, when there is no image source, without one.
   */
  @Override
  public boolean rejectShareType(final ShareContent content)
  {
    if (TextUtils.isEmpty(content.getTargetUrl()))
    {
      errorCode = 10102;
      return false;
    }

    if (TextUtils.isEmpty(content.getAudioUrl()))
    {
      errorCode = 10103;
      return false;
    }

    if (TextUtils.isEmpty(content.getTitle()))
    {
      errorCode = 10101;
      return false;
    }
    if ((content.getImage() == null) && (TextUtils.isEmpty(content.getImageUrl())))
    {
      // With no image source, the message is sent right away with null data instead of waiting for
      // a load.
      sendMusic(content, null);
    } else
    {
      ShareImages.loadShareImage(content, new ByteArrayCallback()
      {
        @Override
        public void onBytes(byte[] array)
        {
          sendMusic(content, array);
        }
      });
    }
    return true;
  }

  /**
   * Shares a file. It requires a URL and a name, downloads the file through FileShareHelper and
   * sends a file message from the downloaded path. A cancelled download reports 10073 instead of
   * sending.
   */
  @Override
  public boolean rejectShareContent(final ShareContent content)
  {
    if (TextUtils.isEmpty(content.getFileUrl()))
    {
      errorCode = 10071;
      return false;
    }

    if (TextUtils.isEmpty(content.getFileName()))
    {
      errorCode = 10072;
      return false;
    }
    FileShareHelper.Holder.INSTANCE.downloadFile(content, new LoginListener()
    {
      @Override
      public void onResult(String path)
      {
        WXFileObject fileObject;
        // With an app at or above the support threshold and Nougat or later, the value from
        // grantUriPermissionForPath for the app's package replaces the raw path. Otherwise the
        // plain path is passed.
        if ((api != null) && (api.getWXAppSupportAPI() >= 654314752) && ShareUtils.isNougatOrLater())
        {
          fileObject = new WXFileObject(ShareUtils.grantUriPermissionForPath(context, "com.tencent.mm", path));
        } else
        {
          fileObject = new WXFileObject(path);
        }

        WXMediaMessage msg = new WXMediaMessage(fileObject);
        msg.title = content.getFileName();
        // The scene is fixed at 0 here rather than taken from getScene.
        sendMessage(msg, 0, content);
      }

      @Override
      public void onCancel()
      {
        ShareData.report(10073, content);
      }
    });
    return true;
  }

  /**
   * Link share. Title and text are cut by truncateUtf8 to limits of 500 and 1000, and an empty
   * text leaves description unset.
   */
  @Override
  public boolean shareLink(final ShareContent content)
  {
    if (TextUtils.isEmpty(content.getTargetUrl()))
    {
      errorCode = 10022;
      return false;
    }

    if (TextUtils.isEmpty(content.getTitle()))
    {
      errorCode = 10021;
      return false;
    }
    WXWebpageObject webpage = new WXWebpageObject();
    webpage.webpageUrl = content.getTargetUrl();
    final WXMediaMessage message = new WXMediaMessage(webpage);
    message.title = ShareUtils.truncateUtf8(content.getTitle(), 500);
    String text = ShareUtils.truncateUtf8(content.getText(), 1000);
    if (!TextUtils.isEmpty(text))
    {
      message.description = text;
    }
    if ((content.getImage() == null) && (TextUtils.isEmpty(content.getImageUrl())))
    {
      sendMessage(message, getScene(content), content);
    } else
    {
      // The message is final so this callback can attach the thumbnail after loading; the send
      // happens only in onBytes.
      ShareImages.loadShareImage(content, new ByteArrayCallback()
      {
        @Override
        public void onBytes(byte[] array)
        {
          message.thumbData = array;
          sendMessage(message, getScene(content), content);
        }
      });
    }
    return true;
  }

  /**
   * Always fails with 10030; file messages are built in rejectShareContent instead.
   */
  @Override
  public boolean shareFile(ShareContent content)
  {
    errorCode = 10030;
    return false;
  }

  /**
   * Only content whose extra params hold a ShareStub is handled here; anything else gets 10080.
   */
  @Override
  public boolean rejectShareTarget(final ShareContent content)
  {
    Payload item = content.getExtraParams();
    if (item != null && item.extra != null && item.extra instanceof ShareStub)
    {
      // user name and path of the mini program are always null here
      if (TextUtils.isEmpty(null))
      {
        errorCode = 10084;
        return false;
      } else if (TextUtils.isEmpty(content.getTargetUrl()))
      {
        errorCode = 10083;
        return false;
      } else if (TextUtils.isEmpty(content.getTitle()))
      {
        errorCode = 10081;
        return false;
      } else if ((TextUtils.isEmpty(content.getImageUrl())) && (content.getImage() == null))
      {
        errorCode = 10082;
        return false;
      }

      WXMiniProgramObject miniProgram = new WXMiniProgramObject();
      miniProgram.webpageUrl = content.getTargetUrl();
      miniProgram.miniprogramType = 0;
      miniProgram.userName = null;
      if (!TextUtils.isEmpty(null)) miniProgram.path = null;// 小程序页面路径

      final WXMediaMessage msg = new WXMediaMessage(miniProgram);
      msg.title = content.getTitle();
      if (!TextUtils.isEmpty(content.getText()))
      {
        msg.description = content.getText();
      }

      if ((content.getImage() == null) && (TextUtils.isEmpty(content.getImageUrl())))
        return false;

      // A null byte result reports 10082 and sends nothing, unlike the link and music callbacks,
      // which send without a thumbnail.
      ShareImages.loadShareImageWithOptions(content, new ByteArrayCallback()
      {
        @Override
        public void onBytes(byte[] array)
        {
          if (array == null)
          {
            ShareData.report(10082, content);
            return;
          }
          msg.thumbData = array;
          sendMessage(msg, 0, content);
        }
      }, true, true);
      return true;
    }
    errorCode = 10080;
    return false;
  }

  /**
   * The title, not getText, becomes both the text body and the description.
   */
  @Override
  public boolean shareText(final ShareContent content)
  {
    if (TextUtils.isEmpty(content.getTitle()))
    {
      errorCode = 10041;
      return false;
    }
    WXTextObject textObject = new WXTextObject();
    textObject.text = content.getTitle();
    WXMediaMessage msg = new WXMediaMessage();
    msg.mediaObject = textObject;
    msg.description = content.getTitle();
    sendMessage(msg, getScene(content), content);
    return true;
  }

  /**
   * For the WX channel type the parent intent-based video share is used; other types build a
   * WXVideoObject from the target URL. A missing URL or title sets its error code and falls
   * through to return false.
   */
  @Override
  public boolean shareVideoUrl(ShareContent content)
  {
    if (content.getShareChanelType() == ShareChannel.WX)
    {
      return super.shareVideoUrl(content);
    }
    if (TextUtils.isEmpty(content.getTargetUrl()))
    {
      errorCode = 10065;
    } else if (TextUtils.isEmpty(content.getTitle()))
    {
      errorCode = 10064;
    } else
    {
      WXVideoObject video = new WXVideoObject();
      video.videoUrl = content.getTargetUrl();
      final WXMediaMessage message = new WXMediaMessage(video);
      message.title = ShareUtils.truncateUtf8(content.getTitle(), 500);
      String text = ShareUtils.truncateUtf8(content.getText(), 1000);
      if (!TextUtils.isEmpty(text))
      {
        message.description = text;
      }
      if ((content.getImage() == null) && (TextUtils.isEmpty(content.getImageUrl())))
      {
        sendMessage(message, getScene(content), content);
      } else
      {
        // ThumbCallback stores the loaded bytes as the thumbnail and then sends with getScene,
        // like the inline callbacks in the other share methods.
        ShareImages.loadShareImage(content, new ThumbCallback(this, message, content));
      }
      return true;
    }
    return false;
  }

  /**
   * WX maps to the chat session scene; every other channel type, including null, goes to the
   * timeline.
   */
  public int getScene(ShareContent content)
  {
    if (content.getShareChanelType() == ShareChannel.WX)
    {
      return SendMessageToWX.Req.WXSceneSession;
    }
    return SendMessageToWX.Req.WXSceneTimeline;
  }

  /**
   * musicUrl joins the target and audio URLs with a fragment, so target T and audio A give
   * T#wechat_music_url=A. A null data leaves the thumbnail unset.
   */
  public void sendMusic(ShareContent content, byte[] data)
  {
    WXMusicObject music = new WXMusicObject();
    music.musicUrl = content.getTargetUrl() + "#wechat_music_url=" + content.getAudioUrl();
    WXMediaMessage msg = new WXMediaMessage();
    msg.mediaObject = music;
    msg.title = ShareUtils.truncateUtf8(content.getTitle(), 500);
    if (!TextUtils.isEmpty(content.getText()))
    {
      msg.description = ShareUtils.truncateUtf8(content.getText(), 1000);
    }
    if (data != null)
    {
      msg.thumbData = data;
    }
    sendMessage(msg, getScene(content), content);
  }

  /**
   * The transaction is the current millisecond time as a string. A null strategy counts as NORMAL
   * before its ordinal is checked.
   */
  public void sendMessage(WXMediaMessage msg, int scene, final ShareContent content)
  {
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = String.valueOf(System.currentTimeMillis());
    req.message = msg;
    req.scene = scene;
    ShareStrategy strategy = content.getShareStrategy() == null ? ShareStrategy.NORMAL : content.getShareStrategy();
    int ordinal = strategy.ordinal();
    // strategies at ordinal 1 and 3 send through the direct strategy
    boolean result = (ordinal != 1 && ordinal != 3 ? new ComponentShareStrategy() : new DirectShareStrategy())
      .send(context, api, content, req);
    // notifyShareResult runs only when the strategy reports a successful send; a false result is
    // not reported here.
    if (result)
    {
      notifyShareResult();
    }
  }

  /**
   * Uses the same rule as file shares: with an app at or above the support threshold on Nougat or
   * later, imagePath holds the result of grantUriPermissionForPath instead of the raw path.
   */
  public void sendImage(final ShareContent content, String imagePath)
  {
    WXImageObject imageObject = new WXImageObject();
    WXMediaMessage msg = new WXMediaMessage(imageObject);
    if ((api != null) && (api.getWXAppSupportAPI() >= 654314752) && ShareUtils.isNougatOrLater())
    {
      imageObject.imagePath = ShareUtils.grantUriPermissionForPath(context, "com.tencent.mm", imagePath);
    } else
    {
      imageObject.imagePath = imagePath;
    }
    sendMessage(msg, getScene(content), content);
  }

  /**
   * Activity class name inside the package returned by getChannelPackage.
   */
  @Override
  public String getClassName()
  {
    return "com.tencent.mm.ui.tools.ShareImgUI";
  }
}
