/*
 * Builds JPEG thumbnails on a pool thread and sends them back through the handler's WeakHandler.
 * Each path is decoded twice: first for its size, then at a reduced sample size. The result is
 * compressed and wrapped as a base64 data URI. The thumbnails are collected into a "resources"
 * array and posted as message code 1 with the callback.
 */
package app.browser.bridge.result;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Base64;

import com.ss.android.bridge.api.util.BridgeCallbacker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.util.Pair;

import app.util.CommonUtils;
import j.g.n.g.executor.PoolTask;

public class ImageThumbnailTask extends PoolTask {
    public final ImageBridgeHandler handler;
    public final ArrayList<String> imagePaths;
    public final BridgeCallbacker callback;

    public ImageThumbnailTask(ImageBridgeHandler imageBridgeHandler, ArrayList<String> arrayList, BridgeCallbacker bridgeCallbacker) {
        this.handler = imageBridgeHandler;
        this.imagePaths = arrayList;
        this.callback = bridgeCallbacker;
    }

    @Override
    public void run() {
        JSONArray resources = new JSONArray();
        // Each thumbnail is keyed by its own path, so the caller can match it to the file it
        // picked.
        for (String imagePath : this.imagePaths) {
            Objects.requireNonNull(this.handler);
            Bitmap bitmap;
            String thumbData = null;
            if (new File(imagePath).exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This pass reads only outWidth and outHeight and allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                int i = options.outWidth;
                int i2 = options.outHeight;
                int i3 = 1;
                // Downsample so that the thumbnail stays around 260px
                if (i > 260 || i2 > 260) {
                    float f = (float) 260;
                    // Example: for a 1000x800 image, round(3.85)=4 and round(3.08)=3, so the
                    // sample size is 3. Taking the smaller ratio keeps the shorter side at or
                    // above about 260. The decoder may round the sample size down to a power of
                    // two, which gives 500x400 here.
                    i3 = Math.min(Math.round(((float) i) / f), Math.round(((float) i2) / f));
                }
                options.inSampleSize = i3;
                options.inJustDecodeBounds = false;
                // Returns null for a file that cannot be decoded. That path then gets no entry.
                bitmap = BitmapFactory.decodeFile(imagePath, options);
                if (bitmap != null) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // JPEG at quality 60 keeps the base64 payload small.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
                    byte[] toByteArray = byteArrayOutputStream.toByteArray();
                    StringBuilder newBuilderWithText = CommonUtils.newBuilderWithText("data:image/jpeg;base64,");
                    newBuilderWithText.append(Base64.encodeToString(toByteArray, 0));
                    thumbData = newBuilderWithText.toString();
                }
            }
            // Missing or undecodable files, and entries that fail to build, are skipped without
            // error.
            if (thumbData != null) {
                try {
                    JSONObject resource = new JSONObject();
                    resource.put("resource_id", imagePath);
                    resource.put("thumb_base64_data", thumbData);
                    resources.put(resource);
                } catch (JSONException e) {
                }
            }
        }
        // When no path yields a thumbnail, nothing is posted, and the caller receives no callback
        // at all.
        if (resources.length() > 0) {
            try {
                JSONObject result = new JSONObject();
                result.put("resources", resources);
                Handler weakHandler = this.handler.weakHandler;
                // Code 1 is the only one ImageBridgeHandler.handleMsg acts on.
                weakHandler.sendMessage(weakHandler.obtainMessage(1, new Pair(this.callback, result)));
            } catch (Exception unused) {
            }
        }
    }
}
