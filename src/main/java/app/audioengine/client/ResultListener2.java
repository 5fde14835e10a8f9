/*
 * Callback that receives the integer result codes passed to AudioEngineManager.notifyResult.
 */
package app.audioengine.client;

public interface ResultListener2 {
    void onResult(int code);
}
