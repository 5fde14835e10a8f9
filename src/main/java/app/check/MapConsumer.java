/*
 * Callback that receives a configuration as a map of string keys to string values.
 */
package app.check;

import java.util.Map;

public interface MapConsumer {
    void accept(Map<String, String> config);
}
