/*
 * Twelve void callbacks: argumentless ones such as init, onStart, onFinish and onCancel, plus ones
 * taking key/value pairs, states, codes, messages, progress counts, toggles, or error and result
 * details. PushBootstrap.getPushService returns this type.
 */
package app.push.bridge;

public interface PushStatsReporter {

    void init();

    void onStart();

    void onPair(String key, String value);

    void onStateChanged(int state);

    void onCode(int code);

    void onMessage(int type, String message);
    
    void onFinish();
    
    void onCancel();
    
    void onProgress(int current, int total);

    void onToggle(boolean enabled, String tag);
    
    void reportError(int errorCode, int errorType, String message, String details);
    
    void reportResult(int resultCode, int resultType, String result, String details);
}
