package app.media.info;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.Set;

/** The numbered features a resolved video source reports (e.g. 205: DASH segments). */
public class SourceFeatures {
    private final Set<Integer> features = new HashSet<>();

    public SourceFeatures() {
    }

    /** Reads the feature numbers from the model's array; entries that are not numbers are skipped. */
    public SourceFeatures(JSONArray array) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            Object v = array.opt(i);
            if (v instanceof Number) {
                features.add(((Number) v).intValue());
            }
        }
    }

    public void add(int feature) {
        features.add(feature);
    }

    public boolean supports(int feature) {
        return features.contains(feature);
    }
}
