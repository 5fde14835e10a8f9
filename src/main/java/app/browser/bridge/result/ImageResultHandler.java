/*
 * Turns an activity result into a thumbnail job. Only a successful result for request code 103
 * goes ahead. The picked paths are read from the intent's "extra_images" list, and an
 * ImageThumbnailTask is submitted with the handler's stored callback. invoke returns null in every
 * case.
 */
package app.browser.bridge.result;

import android.content.Intent;

import com.bytedance.android.pi.main.browser.bridge.module.utils.forresult.ActivityBackWrapper;
import com.ss.android.bridge.api.util.BridgeCallbacker;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.jvm.functions.Function1;

public class ImageResultHandler implements Function1 {
    public final ImageBridgeHandler bridgeHandler;

    public ImageResultHandler(ImageBridgeHandler imageBridgeHandler) {
        this.bridgeHandler = imageBridgeHandler;
    }

    @Override
    public Object invoke(Object obj) {
        ActivityBackWrapper activityBackWrapper = (ActivityBackWrapper) obj;
        ImageBridgeHandler imageBridgeHandler = this.bridgeHandler;
        Intent intent = activityBackWrapper.getIntent();
        int resultCode = activityBackWrapper.getResultCode();
        int requestCode = activityBackWrapper.getRequestCode();
        Objects.requireNonNull(imageBridgeHandler);
        // -1 is Activity.RESULT_OK. A cancelled pick, or a result for another request, ends here
        // without any callback.
        if (resultCode != -1 || requestCode != 103) {
            return null;
        }
        // The callback is read from the handler now, so the task keeps the value set at this
        // moment.
        BridgeCallbacker bridgeCallbacker = imageBridgeHandler.callback;
        ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra("extra_images");
        new ImageThumbnailTask(imageBridgeHandler, stringArrayListExtra, bridgeCallbacker).submit();
        return null;
    }
}
