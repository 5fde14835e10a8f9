// Stand-in for the run context of the Gecko resource client's pipeline library (app.sdk.retry here,
// not served by any registry): what one update run shares between its stages, by key.
package app.sdk.retry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RetryContext {
    public final long startTime = System.currentTimeMillis();
    public final Map<String, Object> values = new ConcurrentHashMap<>();
}
