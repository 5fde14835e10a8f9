/*
 * Starts video recording from the chooser. A click enforces the selection limit in multi-select
 * mode, logs the shoot, notes whether storage write permission was already held, then requests
 * camera and storage permissions. Once all are granted, it resets single-select state, reloads
 * albums if storage access is new, reserves a MediaStore video entry and hands its URI to the
 * system camera. That entry is deleted again when storage is not mounted or the camera cannot be
 * started. A denied permission does nothing.
 */
package app.mediachooser.image;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;

import com.bytedance.android.pi.R;

import java.util.ArrayList;
import java.util.Date;

import net.ViewUtils;
import analytics.EventLogger;
import app.tools.permission.PermissionManager;
import app.permission3.PermissionRequester;

public class RecordVideoClickListener implements View.OnClickListener {

    public final MediaChooserFragment manager;

    public RecordVideoClickListener(MediaChooserFragment manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        // Only multi-select mode checks the limit here. Single-select mode instead clears the
        // current pick once permissions are granted.
        if (manager.config.enableMultiSelect && !manager.checkSelectionLimit(true)) {
            return;
        }
        manager.logShootEvent();
        EventLogger.logEvent(manager.getActivity(), manager.eventName, "shoot", 0, 0, manager.extJson);
        // Read before the request, so the grant callback can tell whether storage access is new.
        final boolean hasStoragePermission = PermissionManager.getInstance().hasPermission(manager.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionManager.getInstance().requestPermissions(manager, new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionRequester() {
            @Override
            public void onAllGranted() {
                // Single-select replaces the current pick: attachments, selection, complete button
                // and grid are all reset before recording.
                if (!manager.config.enableMultiSelect) {
                    manager.attachmentHolder.clearAttachments();
                    manager.syncSelection(new ArrayList<>());
                    manager.updateCompleteButton(false);
                    manager.albumAdapter.notifyDataSetChanged();
                }
                // The current bucket and album list are reloaded only when write permission was
                // missing before this request.
                if (!hasStoragePermission) {
                    // minSelectCount 4 gives bucket 4096, 2 gives 4097, and 1 or any other value
                    // keeps 4098.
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
                // The entry is titled with the fragment's timestamp format of the current time
                // plus .mp4.
                String mediaName = MediaChooserFragment.timestampFormat.format(new Date(System.currentTimeMillis())) + ".mp4";
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.TITLE, mediaName);
                values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis());
                // The row is inserted only while the activity is alive and has a resolver;
                // otherwise videoUri keeps its previous value.
                if (manager.getActivity() != null && !manager.getActivity().isFinishing() && manager.getActivity().getContentResolver() != null) {
                    manager.videoUri = manager.getActivity().getContentResolver()
                            .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                }

                MediaChooserManager manager2 = MediaChooserManager.getInstance();
                MediaChooserFragment owner = manager;
                Uri videoUri = manager.videoUri;
                Context context = manager2.getHostActivity(owner);
                if (context != null) {
                    String state = "";
                    try {
                        state = Environment.getExternalStorageState();
                    } catch (Exception ignored) {
                        // ignored.
                    }
                    // If reading the state throws, state stays empty, fails the MEDIA_MOUNTED test
                    // and is treated as unmounted.
                    if (!Environment.MEDIA_MOUNTED.equals(state)) {
                        if (videoUri != null) {
                            // The reserved row is removed, so no empty video entry stays in the
                            // media store.
                            context.getContentResolver().delete(videoUri, null, null);
                        }
                        String message = context.getString(R.string.photo_error_no_sdcard);
                        ViewUtils.showToast(context, R.drawable.close_popup_textpage, message, 0, Gravity.CENTER);
                        return;
                    }
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    // The camera app records into the reserved MediaStore entry, and its result
                    // comes back with request code 4.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);

                    try {
                        MediaChooserManager.startActivityChecked(
                                com.bytedance.knot.base.Context.createInstance(owner, manager2,
                                        "com/bytedance/mediachooser/MediaChooserManager",
                                        "navigateToVideoCaptureActivity", ""),
                                intent, 4);
                    } catch (Exception exception) {
                        // Any launch failure gets the same row cleanup as the unmounted case and
                        // is reported as no camera.
                        if (videoUri != null) {
                            context.getContentResolver().delete(videoUri, null, null);
                        }
                        String message = context.getString(R.string.photo_error_no_camera);
                        ViewUtils.showToast(context, R.drawable.close_popup_textpage, message, 0, Gravity.CENTER);
                    }

                }
            }

            @Override
            public void onPermissionDenied(String permission) {

            }
        });
    }
}
