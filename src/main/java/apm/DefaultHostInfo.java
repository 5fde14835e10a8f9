package apm;

import apm.host.HostInfo;

/**
 * The host info used when the host app supplies none: its values are the ones kept in
 * j.g.monitor.ApmConfig (report params, process name, common params).
 */
public class DefaultHostInfo implements HostInfo {
}
