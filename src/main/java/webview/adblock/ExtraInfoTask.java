/*
 * Runnable that stores one key/value pair in the shared static EventReporter.eventExtraInfo JSON
 * object. The write happens on whichever thread runs the task.
 */
package webview.adblock;

import org.json.JSONException;

import app.net.probe.WebViewLogger;
import app.util.CommonUtils;

public final class ExtraInfoTask   implements Runnable
{
    public final String key;
    public final String value;

    public ExtraInfoTask(String eventKey, String eventValue) {
        this.key = eventKey;
        this.value = eventValue;
    }

    @Override
    public void run() {
        try {
            EventReporter.eventExtraInfo.put(this.key, this.value);
        } catch (JSONException ex) {
            // A JSONException from put is only logged. The pair is dropped and run returns
            // normally.
            WebViewLogger.logInfo(CommonUtils.newBuilderWithText("addEventExtentionInfo error: ").append(ex.toString()).toString());
        }
    }
}
