/*
 * Shares to WeChat through a system share task instead of the SDK request, and can attach an image
 * file built from the request's thumbnail bytes. send writes the thumbnail as a JPEG in the share
 * cache dir when thumbnail bytes exist and the share goes to the timeline, or goes to a chat whose
 * content has neither target URL nor title. On Android N and later the file is written inside a
 * storage-permission callback and send returns true at once. Earlier versions write the file
 * synchronously and use a file URI. sendShare then picks the channel and runs either the
 * token-based optimized path or ShareUtilsKt.runShareTask.
 */
package app.share.strategy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import account.api.job.ShareUtilsKt;
import j.g.x0.a.b.a.d.ShareChannel;
import j.g.x0.a.b.a.listener.StringCallback;
import j.g.x0.a.b.a.model.ShareContent;
import app.share.util2.MainThreadHandler;
import app.share.util2.ShareUtils;
import share.channel.impl.OptShareTokenRunnable;
import share.channel.impl.SystemOptShareHolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ComponentShareStrategy implements ShareStrategy {


    /**
     * Kept by send so that sendShare and the permission callbacks, which run later, can reach the
     * caller's context.
     */
    public Context context;

    /**
     * Static, so the callbacks read the value most recently fetched by any instance; send
     * refreshes it and returns false when it is empty.
     */
    public static String cacheDir;

    @Override
    public boolean send(final Context context, IWXAPI wxApi, final ShareContent data, SendMessageToWX.Req req) {
        if (context == null) {
            return false;
        }
        this.context = context;
        if (TextUtils.isEmpty(cacheDir = ShareUtilsKt.getShareCacheDir())) {
            return false;
        }

        final WXMediaMessage mediaMessage = req.message;

        boolean thumbDataAvailable = null != mediaMessage && null != mediaMessage.thumbData && mediaMessage.thumbData.length > 0;

        Uri uri = null;


        // 只有图片格式且图片分享 或者 不需要转换图片格式的分享
        final boolean isTimeline = (req.scene == SendMessageToWX.Req.WXSceneTimeline);
        // Example: a chat share with thumbnail bytes but a non-empty title gives false, so no file
        // is written and sendShare gets a null uri.
        final boolean b = thumbDataAvailable && isTimeline ||
                thumbDataAvailable && (!isTimeline && (TextUtils.isEmpty(data.getTargetUrl()) &&
                        TextUtils.isEmpty(data.getTitle())));

        if (b) {
            final InputStream inputStream = new ByteArrayInputStream(req.message.thumbData, 0, req.message.thumbData.length);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Android 7.0 及以上先检查存储权限，再写入文件分享
                ShareUtils.checkStoragePermission(this.context, data, new StringCallback() {
                    // Writes the temp file and shares the URI from ShareUtils.getFileUri; if that
                    // is null, it falls back to a raw file URI only when the StrictMode file-URI
                    // check could be turned off.
                    @Override
                    public void onCancel() {
                        // 写入文件
                        boolean saveFile = ShareUtilsKt.saveStreamToFile(inputStream, cacheDir, "wx_share_temp.jpg");
                        if (saveFile) {
                            File file = new File(cacheDir, "wx_share_temp.jpg");
                            Uri uri = ShareUtils.getFileUri(ComponentShareStrategy.this.context, file);
                            if (uri != null) {
                                sendShare(isTimeline, data, uri);
                            } else if (disableFileUriDeath()) {
                                sendShare(isTimeline, data, Uri.fromFile(file));
                            }
                        }
                    }

                    // Here the file is written and shared only if the StrictMode check can be
                    // disabled, and then with a raw file URI.
                    @Override
                    public void onResult(String tag) {
                        if (disableFileUriDeath()) {
                            boolean saveFile = ShareUtilsKt.saveStreamToFile(inputStream, cacheDir, "wx_share_temp.jpg");
                            if (saveFile) {
                                File file = new File(cacheDir, "wx_share_temp.jpg");
                                if (disableFileUriDeath()) {
                                    sendShare(isTimeline, data, Uri.fromFile(file));
                                }
                            }
                        }
                    }
                });
                // true means only that the share was scheduled; the result of sendShare inside the
                // callbacks is not returned.
                return true;
            } else {
                // Before Android N a file URI is shared directly with no permission step; if
                // saving fails, uri stays null and the share goes out without an image.
                boolean saveFile = ShareUtilsKt.saveStreamToFile(inputStream, cacheDir, "wx_share_temp.jpg");
                if (saveFile) {
                    uri = Uri.fromFile(new File(cacheDir, "wx_share_temp.jpg"));
                }
            }
        }
        return sendShare(isTimeline, data, uri);
    }


    /**
     * Looks up StrictMode.disableDeathOnFileUriExposure by reflection and invokes it statically;
     * any exception, such as the method being absent, yields false.
     */
    public boolean disableFileUriDeath() {
        boolean enable = false;
        try {
            Method disableDeathOnFileUriExposure = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
            disableDeathOnFileUriExposure.invoke(null);
            enable = true;
        } catch (Exception e) {
            // ignore the exception
        }

        return enable;
    }

    /**
     * Builds a list of zero or one URI, picks WX_TIMELINE or WX, and returns whether the share was
     * started. The token path is tried only for timeline shares marked
     * SHARE_WITH_COMPONET_OPTIMIZE when WeChat's versionCode is at least 1320; once that check
     * passes, missing token share info returns false with no fallback.
     */
    public final boolean sendShare(boolean isTimeline, ShareContent data, Uri uri) {

        final ArrayList<Uri> uris = new ArrayList<>();
        if (uri != null) {
            uris.add(uri);
        }

        final ShareChannel shareChannel;
        if (isTimeline) {
            shareChannel = ShareChannel.WX_TIMELINE;
        } else {
            shareChannel = ShareChannel.WX;
        }

        // 优化方案
        if (isTimeline) {
            // 是否开启token分享能力
            if (data.getShareStrategy() == j.g.x0.a.b.a.model.ShareStrategy.SHARE_WITH_COMPONET_OPTIMIZE) {
                // 判断微信的 versionCode 是否不低于 1320
                boolean versionAbove6 = false;
                try {
                    PackageManager pm = context.getPackageManager();
                    if (pm != null) {
                        PackageInfo pi = pm.getPackageInfo("com.tencent.mm", 0);
                        versionAbove6 = pi != null && pi.versionCode >= 1320;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A missing WeChat package leaves versionAbove6 false, so control falls
                    // through to runShareTask.
                    e.printStackTrace();
                }
                if (versionAbove6) {
                    // Creates the shared holder with double-checked locking; its channel and
                    // config fields are overwritten on each optimized share.
                    if (SystemOptShareHolder.instance == null) {
                        synchronized (SystemOptShareHolder.class) {
                            if (SystemOptShareHolder.instance == null) {
                                SystemOptShareHolder.instance = new SystemOptShareHolder();
                            }
                        }
                    }
                    SystemOptShareHolder holder = SystemOptShareHolder.instance;
                    boolean success = false;
                    if (data.getTokenShareInfo() != null && shareChannel != null) {
                        holder.channelType = shareChannel;
                        holder.shareConfig = data.getTokenShareInfo();
                        if (MainThreadHandler.instance == null) {
                            MainThreadHandler.instance = new MainThreadHandler();
                        }
                        MainThreadHandler mainThreadHandler = MainThreadHandler.instance;
                        OptShareTokenRunnable runnable = new OptShareTokenRunnable(holder, data, uris);
                        // 已在主线程则直接执行，否则投递到主线程
                        if (Thread.currentThread() == mainThreadHandler.handler.getLooper().getThread()) {
                            runnable.run();
                        } else {
                            mainThreadHandler.handler.post(runnable);
                        }
                        // success means the runnable ran or was queued, not that the share
                        // completed.
                        success = true;
                    }
                    return success;
                }
            }
        }

        // The default route for chat shares, strategies other than the optimized one, and old or
        // absent WeChat installs.
        return ShareUtilsKt.runShareTask(context, shareChannel, data, uris);
    }


}
