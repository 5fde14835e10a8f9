/*
 * Bundles an install configuration with an identifier source; the constructor sets only the
 * configuration, so identifierSource stays null until assigned.
 */
package j.g.h.device;

import sytetia.IdentifierSource;
import sytetia.InstallConfig;

public class DeviceContextHolder {
    public InstallConfig config;
    public IdentifierSource identifierSource;

    public DeviceContextHolder(InstallConfig installConfig){
        config = installConfig;
    }
}
