/*
 * Runnable that forwards one settings key and value to the owning SettingsManager's
 * delegate.prepare on whichever thread runs it.
 */
package webview.adblock;

import app.net.probe.WebViewLogger;

public class PrepareTask   implements Runnable
{
    public final String key;
    public final SettingsManager host;
    public final String  value;

    public PrepareTask(SettingsManager owner, String settingsKey, String settingsValue) {
        this.key = settingsKey;
        this.host = owner;
        this.value = settingsValue;
    }

    @Override
    public void run() {
        WebViewLogger.logDebug("Prepare synchronously");
        // delegate is read at run time, not in the constructor, so it must be set by then.
        this.host.delegate.prepare(this.key, this.value);
    }
}
