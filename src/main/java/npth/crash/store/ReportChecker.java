package npth.crash.store;

import android.net.Uri;

import java.util.Map;

import app.crash.sdk.AppEnvironment;

/**
 * Builds the parameters of the crash SDK's requests.
 */
public final class ReportChecker {
    public static final ReportChecker instance = new ReportChecker();

    /** Tells the signed-in user's id: the host's user_id param, 0 without one. */
    public final ParamsCallback paramsCallback = new ParamsCallback() {
        @Override
        public long getUserId() {
            String userId = AppEnvironment.getCommonParam("user_id");
            return userId == null || userId.isEmpty() ? 0L : Long.parseLong(userId);
        }
    };

    private ReportChecker() {
    }

    public interface ParamsCallback {
        long getUserId();
    }

    /** The report header's params: the host's common params and its aid. */
    public Map<String, Object> getHeaderParams() {
        Map<String, Object> params = new java.util.HashMap<>();
        AppEnvironment.EnvInfo env = AppEnvironment.getEnvInfo();
        if (env != null) {
            if (env.getCommonParams() != null) {
                params.putAll(env.getCommonParams());
            }
            params.put("aid", env.getAppKey());
        }
        return params;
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
