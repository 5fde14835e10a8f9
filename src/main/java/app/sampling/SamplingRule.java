package app.sampling;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One event sampling rule: the events it applies to (by name, by key sets or by key/value maps
 * of the event data, each looked up by event name) and the rate out of 10000 below which an
 * event is kept. Subclasses decide per id whether an event is sampled out.
 */
public abstract class SamplingRule {

    /** Bucket count that ids are spread over. */
    public static final int BUCKETS = 10000;

    /** Buckets below this value are kept; buckets at or above it are sampled out. */
    public final int sampleRate;
    public final Set<String> names;
    public final Map<String, List<Set<String>>> keySets;
    public final Map<String, List<Map<String, Object>>> valueMaps;

    public SamplingRule(int rate, Set<String> names, Map<String, List<Set<String>>> keySets, Map<String, List<Map<String, Object>>> valueMaps) {
        this.sampleRate = rate;
        this.names = names;
        this.keySets = keySets;
        this.valueMaps = valueMaps;
    }

    /**
     * Negative when every bucket is sampled out (rate 0 or less), positive when none is (rate
     * 10000 or more), and zero when the id has to be bucketed.
     */
    public int state() {
        if (sampleRate <= 0) {
            return -1;
        }
        if (sampleRate >= BUCKETS) {
            return 1;
        }
        return 0;
    }

    /**
     * True when the event of this id is sampled out.
     */
    public abstract boolean matches(String id);
}
