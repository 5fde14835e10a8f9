package app.spi;

/**
 * The monitor adapter of the certification SDK. The host ships its implementation as
 * com.ss.android.bytedcert.adapter.monitor.CertMonitorAdapter, which BytedCertManager loads by
 * name; without it certification runs unmonitored.
 */
public interface MonitorAdapter {
}
