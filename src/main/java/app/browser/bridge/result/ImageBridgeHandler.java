/*
 * Hands image results back to a bridge caller. A worker thread posts message code 1 carrying a
 * Pair of callbacker and JSON through weakHandler. handleMsg unpacks it on the handler's thread
 * and passes it to listener. onResult reports it as a success.
 */
package app.browser.bridge.result;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.bridge.api.util.BridgeCallbacker;

import bridge.callback.BridgeResultListener;

import androidx.core.util.Pair;

import org.json.JSONObject;

public class ImageBridgeHandler implements WeakHandler.IHandler, BridgeResultListener {
    /**
     * The callbacker that ImageResultHandler passes on to the thumbnail task.
     */
    public BridgeCallbacker callback;
    /**
     * Must be set before a message arrives, or the result is dropped.
     */
    public BridgeResultListener listener;
    public WeakHandler weakHandler = new WeakHandler(this);

    @Override
    public void onResult(BridgeCallbacker bridgeCallbacker, JSONObject jSONObject) {
        if (bridgeCallbacker != null) {
            // With a null callbacker nothing is reported.
            bridgeCallbacker.callbackSuccess("success", jSONObject);
        }
    }

    @Override
    public void handleMsg(Message message) {
        // Code 1 matches what ImageThumbnailTask sends. Other codes, or an obj that is not a Pair,
        // are ignored.
        if (message.what == 1) {
            BridgeResultListener bridgeResultListener = this.listener;
            if (bridgeResultListener != null) {
                Object obj = message.obj;
                if (obj instanceof Pair) {
                    Pair pair = (Pair) obj;
                    bridgeResultListener.onResult((BridgeCallbacker) pair.first, (JSONObject) pair.second);
                }
            }
        }
    }
}
