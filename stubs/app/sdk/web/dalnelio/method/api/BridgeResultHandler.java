// Stand-in for the result handler of a bridge method of the maker's bridge SDK (app.sdk.web.dalnelio here, not
// served by any registry): receives a method's result for the page.
package app.sdk.web.dalnelio.method.api;

import app.sdk.web.dalnelio.method.result.BridgeResult;

public interface BridgeResultHandler {
    void onResult(BridgeResult result);
}
