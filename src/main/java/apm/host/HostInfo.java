package apm.host;

/**
 * The host app as the APM code sees it; AppInfo2 reads the host's report values through it.
 */
public interface HostInfo {
}
