// Stand-in for the result callback of the maker's bridge log method (app.sdk.web.dalnelio here, not served
// by any registry).
package app.sdk.web.dalnelio.log.api.callback;

import java.util.Map;

public interface SendLogCallback {
    void onResult(int code, String msg, Map<String, Object> data);
}
