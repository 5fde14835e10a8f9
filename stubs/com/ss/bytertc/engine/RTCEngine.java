// Stand-in for the maker's RTC SDK (com.ss.bytertc, not served by any registry): the engine, here
// only the types that its callers name. No engine is present in this build.
package com.ss.bytertc.engine;

public abstract class RTCEngine {

    /** Kind of media stream that is published or unpublished. */
    public enum MediaStreamType {
        RTC_MEDIA_STREAM_TYPE_AUDIO
    }

    /** Room profile given when joining. */
    public enum ChannelProfile {
        CHANNEL_PROFILE_COMMUNICATION
    }
}
