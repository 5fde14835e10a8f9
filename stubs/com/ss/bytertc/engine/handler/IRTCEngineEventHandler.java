// Stand-in for the engine event handler of the maker's RTC SDK (com.ss.bytertc, not served by any
// registry): the base class of the app's engine listeners, which the engine calls back with its
// events. No engine is present, so nothing calls it; subclasses override what they need.
package com.ss.bytertc.engine.handler;

public abstract class IRTCEngineEventHandler {

    /** Volume of one speaker, as the volume indication reports it. */
    public static class AudioVolumeInfo {
        public String uid;
        public int linearVolume;
    }

    /** Statistics of a room session. */
    public static class RTCRoomStats {
    }

    /** Statistics of the local stream. */
    public static class LocalStreamStats {
    }

    /** Statistics of one remote stream. */
    public static class RemoteStreamStats {
    }

    /** Why a stream was removed. */
    public enum StreamRemoveReason {
        STREAM_REMOVE_REASON_UNPUBLISH
    }
}
