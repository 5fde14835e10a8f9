/*
 * Keeps a global registry of computed configuration values that both Config implementations check
 * before their readers.
 */
package app.config7;

import java.util.HashMap;
import java.util.Map;

public final class Processors {
    public interface Processor {
        /**
         * Receives the Config that is asking, so a processor can read other keys from it.
         */
        String process(Config control);
    }

    /**
     * Keys must carry a leading slash to match the normalized lookup keys.
     */
    public static final Map<String, Processor> processors = new HashMap<>();
}
