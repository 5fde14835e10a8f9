// Stand-in for the result of a bridge method of the maker's bridge SDK (app.sdk.web.dalnelio here, not served
// by any registry).
package app.sdk.web.dalnelio.method.result;

import java.util.Map;

public class BridgeResult {
    public int code;
    public String msg;
    public Map<String, Object> data;
}
