// Stand-in for the completion callback of a bridge method of the maker's bridge SDK (app.sdk.web.dalnelio
// here, not served by any registry).
package app.sdk.web.dalnelio.method.api.callback;

import app.sdk.web.dalnelio.method.result.BridgeResult;

public interface ResultCallback {
    void onComplete(BridgeResult result, String message);
}
