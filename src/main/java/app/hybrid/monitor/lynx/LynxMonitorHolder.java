/*
 * Holds a LynxMonitorConfig in a public field, with a volatile static slot for a shared instance.
 */
package app.hybrid.monitor.lynx;

/**
 * LynxMonitorHolder - Lynx监控配置持有者
 *
 */
public class LynxMonitorHolder implements LynxMonitorSupport {

    public static volatile LynxMonitorHolder instance;
    public LynxMonitorConfig config;
}
