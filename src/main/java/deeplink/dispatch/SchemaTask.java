/*
 * Defers handing one schema string to the app-link callback; run calls dealWithSchema, so the
 * callback must be non-null by then.
 */
package deeplink.dispatch;

import com.bytedance.ug.sdk.deeplink.CallBackForAppLink;

public final class SchemaTask implements Runnable {
    public final CallBackForAppLink callback;
    public final String schema;

    public SchemaTask(CallBackForAppLink callback, String schema) {
        this.callback = callback;
        this.schema = schema;
    }

    @Override
    public void run() {
        this.callback.dealWithSchema(this.schema);
    }
}
