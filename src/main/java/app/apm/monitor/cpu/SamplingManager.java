package app.apm.monitor.cpu;

import j.g.monitor.ApmConfig;

/**
 * Names the process the CPU sampling runs in by its process-name suffix: the part after ':', or
 * empty for the main process (and when the name is unknown).
 */
public final class SamplingManager {
    private static final SamplingManager INSTANCE = new SamplingManager();

    private SamplingManager() {
    }

    public static SamplingManager getInstance() {
        return INSTANCE;
    }

    public String getProcessSuffix() {
        String processName = ApmConfig.getProcessName();
        int colon = processName == null ? -1 : processName.indexOf(':');
        return colon < 0 ? "" : processName.substring(colon + 1);
    }
}
