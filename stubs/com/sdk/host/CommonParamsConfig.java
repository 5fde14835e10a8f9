// Stand-in for the host common-params setting of the maker's bridge SDK (com.sdk.host, not served
// by any registry): which level of the app's common request params the host hands to bridge methods.
package com.sdk.host;

public final class CommonParamsConfig {
    /**
     * L0 carries the device identifiers (device_id, iid) with the other common params; L1 leaves
     * them out.
     */
    public enum Level { L0, L1 }

    /** The level this host uses: the full set, as the app's own requests carry it. */
    public static final Level LEVEL = Level.L0;

    private CommonParamsConfig() {
    }
}
