package im.order;

import org.json.JSONObject;

/**
 * Sampling settings of the IM client metrics. settings holds the remote settings object when one
 * has been received; dbReportRate caches the locally stored database metrics rate once read.
 */
public class ReportConfig {
    public static JSONObject settings;
    public static Float dbReportRate;
}
