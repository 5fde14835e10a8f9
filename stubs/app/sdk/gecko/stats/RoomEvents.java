// Stand-in for the statistics hub of the Gecko resource client (app.sdk.gecko here, not served by
// any registry): the reporter and the common part the host set up, and the event params of a
// package statistic.
package app.sdk.gecko.stats;

import android.content.Context;

import app.sdk.gecko.clean.CleanupStats;

import com.bytedance.geckox.model.Common;
import com.bytedance.geckox.statistic.model.StatisticModel;

import org.json.JSONException;
import org.json.JSONObject;

public final class RoomEvents {
    /** The host's reporter; null until the host sets one, and then nothing is reported. */
    public static volatile StatsReporter reporter;
    /** The common part of the host's client; null until the host sets it. */
    public static volatile Common common;

    private RoomEvents() {
    }

    public static StatsReporter getReporter() {
        return reporter;
    }

    public static Common getCommon(Context context) {
        return common;
    }

    /** The params of one package event: the common part (when known) and the package's fields. */
    public static JSONObject buildParams(StatisticModel.PackageStatisticModel model, Common common) throws JSONException {
        JSONObject params = new JSONObject();
        if (common != null) {
            params.put("aid", common.aid);
            params.put("app_version", common.appVersion);
            params.put("device_id", common.deviceId);
            params.put("ac", common.ac);
            params.put("channel_name", common.channel);
        }
        params.put("access_key", model.accessKey);
        params.put("channel", model.channel);
        params.put("id", model.id);
        params.put("stats_type", model.statsType);
        params.put("err_code", model.errCode);
        params.put("err_msg", model.errMsg);
        params.put("clean_type", model.cleanType);
        params.put("clean_strategy", model.cleanStrategy);
        params.put("clean_duration", model.cleanDuration);
        return params;
    }

    /**
     * A clean pass is over: the clean statistics recorded since the last upload go to the
     * reporter, one "geckosdk_clean_stats" event a row, and are dropped. Without a reporter they
     * stay for a later pass.
     */
    public static void onFinish() {
        StatsReporter r = reporter;
        CleanupStats stats = CleanupStats.getExisting();
        if (r == null || stats == null) {
            return;
        }
        for (JSONObject row : stats.takeAll()) {
            try {
                r.report("geckosdk_clean_stats", row);
            } catch (Exception ignored) {
                // A failed report loses that row only.
            }
        }
    }
}
