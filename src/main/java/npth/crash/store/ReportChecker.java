package npth.crash.store;

import android.net.Uri;

import java.util.Map;

/**
 * Builds the parameters of the crash SDK's requests.
 */
public final class ReportChecker {
    private ReportChecker() {
    }

    /**
     * The common parameters, then the given name/value pairs (which win over common ones of the
     * same name), as an encoded query: "a=1&b=2".
     */
    public static String buildQuery(Map<String, String> commonParams, String... pairs) {
        Uri.Builder builder = new Uri.Builder();
        java.util.LinkedHashMap<String, String> all = new java.util.LinkedHashMap<>();
        if (commonParams != null) {
            all.putAll(commonParams);
        }
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            all.put(pairs[i], pairs[i + 1]);
        }
        for (Map.Entry<String, String> e : all.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        String query = builder.build().getEncodedQuery();
        return query == null ? "" : query;
    }
}
