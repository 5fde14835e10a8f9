// Stand-in for the maker's RTC SDK (com.ss.bytertc, not served by any registry): settings of the
// periodic audio property report (its interval in ms and two on/off options).
package com.ss.bytertc.engine.data;

public class AudioPropertiesConfig {
    public final int interval;
    public final boolean firstOption;
    public final boolean secondOption;

    public AudioPropertiesConfig(int interval, boolean firstOption, boolean secondOption) {
        this.interval = interval;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
    }
}
