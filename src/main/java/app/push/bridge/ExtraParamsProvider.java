/*
 * Supplies string key/value parameters through a single map getter.
 */
package app.push.bridge;

import java.util.Map;

public interface ExtraParamsProvider {
    
    Map<String, String> getParams();
}
