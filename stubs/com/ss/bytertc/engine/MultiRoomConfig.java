// Stand-in for the maker's RTC SDK (com.ss.bytertc, not served by any registry): the options given
// when a room is joined.
package com.ss.bytertc.engine;

public class MultiRoomConfig {

    public final RTCEngine.ChannelProfile profile;
    public final boolean autoPublish;
    public final boolean autoSubscribe;

    public MultiRoomConfig(RTCEngine.ChannelProfile profile, boolean autoPublish, boolean autoSubscribe) {
        this.profile = profile;
        this.autoPublish = autoPublish;
        this.autoSubscribe = autoSubscribe;
    }
}
