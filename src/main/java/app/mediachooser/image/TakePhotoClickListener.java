/*
 * Starts photo capture from the chooser. A click logs a take-photo event with the owner key,
 * enforces the selection limit in multi-select mode, logs the shoot and notes storage write
 * permission before requesting camera and storage permissions. Once they are granted, it resets
 * single-select state, reloads albums if storage access is new, and picks a new JPEG path under
 * news_article in external storage. It turns that path into a URI through the depend service and
 * launches the system camera with it. Without a usable path or URI nothing is launched.
 */
package app.mediachooser.image;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;

import com.bytedance.android.pi.R;
import com.bytedance.mediachooser.depend.IMediaChooserDepend;
import com.ss.android.common.lib.AppLogNewUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import apm.log.Logger2;
import app.service.locator.ServiceLocator;
import net.ViewUtils;
import analytics.EventLogger;
import app.tools.permission.PermissionManager;
import app.permission3.PermissionRequester;

public class TakePhotoClickListener implements View.OnClickListener {

    public final MediaChooserFragment manager;

    public TakePhotoClickListener(MediaChooserFragment manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        // Logged before the limit check, so a blocked attempt is still counted. If the put fails,
        // the event goes out with an empty object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", manager.ownerKey);
        } catch (JSONException exp) {
            // Swallowed
        }
        AppLogNewUtils.onEventV3("album_picker_take_photo", jsonObject);
        // Photos check the limit with false, where video recording passes true.
        if (manager.config.enableMultiSelect && !manager.checkSelectionLimit(false)) {
            return;
        }
        manager.logShootEvent();
        EventLogger.logEvent(
                manager.getActivity(),
                manager.eventName,
                "shoot",
                0,
                0,
                manager.extJson
        );

        // Captured before the request, so the grant callback can tell whether storage access is
        // new.
        final boolean hasStoragePermission = PermissionManager.getInstance().hasPermission(manager.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionManager.getInstance().requestPermissions(
                manager,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionRequester() {
                    @Override
                    public void onAllGranted() {
                        // Single-select mode drops the current pick before shooting a replacement.
                        if (!manager.config.enableMultiSelect) {
                            manager.attachmentHolder.clearAttachments();
                            manager.syncSelection(new ArrayList<>());
                            manager.updateCompleteButton(false);
                            manager.albumAdapter.notifyDataSetChanged();
                        }
                        // The current bucket and album list are reloaded only when write access
                        // was missing before this request.
                        if (!hasStoragePermission) {
                            // minSelectCount 4 maps to bucket 4096, 2 to 4097, and 1 or anything
                            // else to 4098.
                            int bucketId = 4098;
                            if (manager.config.minSelectCount == 4) {
                                bucketId = 4096;
                            } else if (manager.config.minSelectCount == 1) {
                                bucketId = 4098;
                            } else if (manager.config.minSelectCount == 2) {
                                bucketId = 4097;
                            }
                            manager.loadBucket(bucketId);
                            manager.loadBuckets();
                        }

                        // Cleared first, so a failed attempt cannot leave the previous capture's
                        // URIs in place.
                        manager.outputUri = null;
                        manager.photoUri = null;
                        // Fallback used only if reading the external storage directory throws.
                        String folderPath = "/sdcard//news_article";
                        try {
                            File externalDir = Environment.getExternalStorageDirectory();
                            folderPath = externalDir.getPath() + "/news_article";
                        } catch (Exception ignored) {
                            // default value
                        }
                        File newPath = null;
                        try {
                            File folder = new File(folderPath);
                            // An existing folder is reused. If the folder is missing and cannot be
                            // created, newPath stays null and no camera starts.
                            if (folder.exists() || folder.mkdirs()) {
                                // Named from the current milliseconds, for example IMG123456.jpeg.
                                // A file already at that name is not reused.
                                File picPath = new File(folderPath, "IMG" + System.currentTimeMillis() + ".jpeg");
                                if (!picPath.exists()) {
                                    newPath = picPath;
                                }
                            }
                        } catch (Exception e) {
                            // Any file error is only logged and leaves newPath null.
                            Logger2.logError("Logger", e.toString());
                        }
                        if (newPath != null) {
                            IMediaChooserDepend depend = ServiceLocator.getService(IMediaChooserDepend.class);
                            Uri uri = null;
                            // With no registered depend service, the URI stays null and no capture
                            // is started.
                            if (depend != null) {
                                uri = depend.getFileUri(newPath);
                            }
                            manager.outputUri = uri;
                            if (manager.outputUri != null) {
                                // photoUri is the plain file URI of the same path, kept only when
                                // the depend service returned a URI.
                                manager.photoUri = Uri.fromFile(newPath);
                            }
                        }
                        // A null outputUri ends the click silently, with no toast.
                        if (manager.outputUri != null) {
                            MediaChooserManager manager2 = MediaChooserManager.getInstance();
                            MediaChooserFragment owner = TakePhotoClickListener.this.manager;
                            Uri unusedUri = TakePhotoClickListener.this.manager.outputUri;
                            Context context = manager2.getHostActivity(owner);
                            if (context != null) {
                                String state = "";
                                try {
                                    state = Environment.getExternalStorageState();
                                } catch (Exception ignored) {
                                    // ignored.
                                }
                                // An empty state from a failed read also counts as unmounted. No
                                // entry was reserved, so only a toast is shown.
                                if (!Environment.MEDIA_MOUNTED.equals(state)) {
                                    String message = context.getString(R.string.photo_error_no_sdcard);
                                    ViewUtils.showToast(context, R.drawable.close_popup_textpage, message, 0, Gravity.CENTER);
                                    return;
                                }
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera app writes the photo to the depend-provided URI, and
                                // its result comes back with request code 1.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, unusedUri);

                                try {
                                    MediaChooserManager.startActivityChecked(
                                            com.bytedance.knot.base.Context.createInstance(owner, manager2,
                                                    "com/bytedance/mediachooser/MediaChooserManager",
                                                    "navigateToCameraActivity", ""),
                                            intent, 1);
                                } catch (Exception exception) {
                                    // Any launch failure, such as no app handling
                                    // ACTION_IMAGE_CAPTURE, is shown as a no-camera toast.
                                    String message = context.getString(R.string.photo_error_no_camera);
                                    ViewUtils.showToast(context, R.drawable.close_popup_textpage, message, 0, Gravity.CENTER);
                                }
                            }
                        }
                    }

            @Override
            public void onPermissionDenied(String permission) {

            }
        });
    }
}
