/*
 * Turns captured JPEG bytes into a cropped bitmap for the OCR photo screen. The bitmap is stored,
 * with the image's EXIF data, in a shared map keyed by the intent's "type" extra. The bytes go to
 * a temporary file only so that ExifInterface can read them from a path; the file is then deleted.
 * The activity is finished on the UI thread with a true or false status, depending on whether
 * decoding succeeded.
 */
package app.sybero.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.ss.android.bytedcert.activities.OCRTakePhotoActivity;

import app.constants.ClientRegistry;
import app.photo.model.PhotoData;
import app.util.device.AppUtils;

public class PhotoProcessTask implements Runnable {
    public final OCRTakePhotoActivity activity;
    public final byte[] imageData;

    public PhotoProcessTask(OCRTakePhotoActivity activity, final byte[] imageData) {
        this.activity = activity;
        this.imageData = imageData;
    }

    @Override
    public void run() {
        String side = activity.getIntent().getStringExtra("type");
        Bitmap originImg = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        // An empty path, or an exception while reading EXIF, leaves exif null; the photo is still
        // processed.
        String oldImgPath = AppUtils.saveImageCert(imageData, "img_old.jpg");
        ExifInterface exif = null;
        try {
            if (!TextUtils.isEmpty(oldImgPath)) {
                exif = new ExifInterface(oldImgPath);
                AppUtils.deleteFile(oldImgPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // elapsedMs first holds the current time; identityCode then becomes that time minus
        // startTimeMs.
        activity.takePhotoState.elapsedMs = System.currentTimeMillis();
        activity.takePhotoState.identityCode = activity.takePhotoState.elapsedMs - activity.takePhotoState.startTimeMs;

        if (originImg != null) {
            int imgWidth = originImg.getWidth();
            int imgHeight = originImg.getHeight();
            // 裁剪图像
            int top = (int) (imgHeight / 2 - imgHeight * 0.7F / 2.0F);
            // For a 1000x800 image: height = 560, top = 400 - 280 = 120, width = (int)(560 *
            // 1.577) = 883, and left = 500 - 441 = 59.
            int height = (int) (imgHeight * 0.7F);
            int width = (int) (height * 1.577);
            int left = imgWidth / 2 - width / 2;
            if (top <= 0) {
                top = 0;
            }
            // 超出范围时，回退为原图高度
            if (top + height > imgHeight) {
                top = 0;
                height = imgHeight;
            }
            // For a 600x800 image, left is 300 - 441 = -141, so it is clamped to 0. Then 0 + 883 >
            // 600, so the crop falls back to the full width of 600 and no longer keeps the 1.577
            // ratio.
            if (left <= 0) {
                left = 0;
            }
            // 超出范围时，回退为原图宽度
            if (left + width > imgWidth) {
                left = 0;
                width = imgWidth;
            }
            // The clamping above keeps the crop rectangle inside the source bitmap, which
            // createBitmap requires.
            Bitmap cropImg = Bitmap.createBitmap(originImg, left, top, width, height);
            PhotoData photoData = new PhotoData(cropImg, exif);
            ClientRegistry.clients.put(side, photoData);
            // runOnUiThread runs the finish at once if already on the UI thread, and posts it
            // otherwise.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setResultStatus(true);
                    activity.finish();
                }
            });
        } else {
            // A failed decode, such as from corrupt bytes, stores nothing and finishes with a
            // false result.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setResultStatus(false);
                    activity.finish();
                }
            });
        }
    }
}
