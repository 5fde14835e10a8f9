/*
 * Implements each PushStatsReporter method with an empty body, so callers can invoke any of them,
 * including reportError or onProgress, with no effect.
 */
package app.push.monitor;

import app.push.bridge.PushStatsReporter;

// NoopPushCallback — no-op реализация PushStatsReporter.
public class NoopPushCallback implements PushStatsReporter {
    @Override
    public void init() {}

    @Override
    public void onStart() {}

    @Override
    public void onProgress(int type, int progress) {}

    @Override
    public void onFinish() {}

    @Override
    public void onCancel() {}

    @Override
    public void onToggle(boolean newValue, String scene) {}

    @Override
    public void onStateChanged(int state) {}

    @Override
    public void onMessage(int type, String msg) {}

    @Override
    public void onCode(int code) {}

    @Override
    public void onPair(String key, String value) {}

    /**
     * Results and errors are discarded like every other call, and nothing is stored, so no state
     * builds up between calls.
     */
    @Override
    public void reportResult(int resultType, int code, String detail, String extra) {}

    @Override
    public void reportError(int type, int code, String detail, String extra) {}
}
