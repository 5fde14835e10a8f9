/*
 * Declares the video-playing bridge methods and leaves their implementation to subclasses, which
 * reach the host's media handling through a callback set by setMediaCallback.
 */
package com.ss.android.bridge.api.module.media;

import bridge.annotation.BridgeArg;
import bridge.annotation.BridgeMethod;
import bridge.annotation.BridgeParam;
import app.bridge.config.BridgeHost;

import org.json.JSONArray;

public abstract class AbsMediaBridgeModule {

    /**
     * Held strongly, unlike the page modules' weak references, and null until set.
     */
    public IBridgeMediaCallback mMediaCallback;

    public void setMediaCallback(IBridgeMediaCallback mediaCallback) {
        mMediaCallback = mediaCallback;
    }

    @BridgeMethod(value = "playVideo")
    public abstract void playVideo(@BridgeParam BridgeHost bridgeContext,
                                   @BridgeArg("url") String url, @BridgeArg("frame") JSONArray frameArray);

    /**
     * Native playback takes a video id instead of a url, plus int sp and status values.
     */
    @BridgeMethod(value = "playNativeVideo")
    public abstract void playNativeVideo(@BridgeParam BridgeHost bridgeContext,
                                         @BridgeArg("sp") int sp, @BridgeArg("vid") String vid,
                                         @BridgeArg("frame") JSONArray frameArray,
                                         @BridgeArg("status") int status);
}
