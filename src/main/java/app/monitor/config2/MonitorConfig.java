package app.monitor.config2;

public class MonitorConfig {

    /**
     * 120000 ms is two minutes; 240000 ms below is four.
     */
    public static long shortDelayMs = 120000L;
    public static long shortRetryCount = 5;
    public static long longDelayMs = 240000L;
    public static int shortBatchSize = 5;

    public static long mediumDelayMs = 120000L;
    public static int batchSize = 10;

    public static int retryCount = 5;
    public static long maxDelayMs = 240000L;
}
