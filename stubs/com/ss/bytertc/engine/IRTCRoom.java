// Stand-in for the maker's RTC SDK (com.ss.bytertc, not served by any registry): one room of the
// engine. The engine supplies the implementation; no engine is present in this build.
package com.ss.bytertc.engine;

import com.ss.bytertc.engine.handler.IRTCRoomEventHandler;

public abstract class IRTCRoom {

    /** Sets the handler that receives this room's events. */
    public abstract void setRTCRoomEventHandler(IRTCRoomEventHandler handler);

    /** Joins with the given token; 0 means the request was accepted, the outcome comes later. */
    public abstract int joinRoom(String token, UserInfo userInfo, MultiRoomConfig config);

    public abstract void publishStream(RTCEngine.MediaStreamType type);

    public abstract void unpublishStream(RTCEngine.MediaStreamType type);

    /** Whether the local user is visible to the others in the room. */
    public abstract void setUserVisibility(boolean visible);

    /** Playback volume (0-400, 100 unchanged) of one remote user. */
    public abstract void setRemoteAudioPlaybackVolume(String uid, int volume);

    /** Leaves the room (it stays usable for another join until destroy). */
    public abstract void leaveRoom();

    /** Leaves the room and frees it. */
    public abstract void destroy();
}
