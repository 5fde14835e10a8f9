package lib.monitor.apm.sdk.core.network.log;

/**
 * The SDK monitor's log sink. SDKMonitorUtils.initMonitor assigns DefaultLogDelegate.Holder.INSTANCE
 * when the first monitor starts; until then the field is null and nothing is logged.
 */
public class Logger2 {
    public static volatile DefaultLogDelegate delegate;
}
