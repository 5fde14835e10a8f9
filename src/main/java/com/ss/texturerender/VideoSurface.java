/*
 * Wraps the player's output Surface and relays rendering events back to its owner. postFrame
 * queues a frame message carrying a serial and a timestamp on a Handler, and handleMessage later
 * checks that serial and updates the owning player's frame counters and start state. Some options
 * are handled here (mirroring, frame-render checking) and the rest are forwarded to the
 * VideoTexture. A shared lock orders postFrame against release. Release stops the checker, drops
 * the player and clears the handler and callbacks, so later posts return early.
 */
package com.ss.texturerender;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import app.player.Tag;
import app.player.VideoPlayer;
import app.player.VideoPlayer.ConstructorTag;
import app.video.render.ClickContainer;
import app.video.render.FrameChecker;
import effect.Log2;
import app.video.render.VideoTexture;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class VideoSurface extends Surface implements Handler.Callback {

    /**
     * Option 1 and any unlisted option go to the player and are dropped once it is null, for
     * example after releaseOffScreen. Options 33 and 34 act on local state and work without a
     * player.
     */
    public void applyOption(int option, int value) {
        switch(option) {
            case 1:
                if(this.player != null) {
                    this.player.updateVideoState(value);
                }
                break;
            case 34:
                // Only exactly 1 turns mirroring on, so applyOption(34, 2) turns it off. The flag
                // is stored even when there is no renderer to apply it to.
                this.mirrorEnabled = value == 1;
                if(this.renderer != null) {
                    this.renderer.setMirror(this.mirrorEnabled);
                }
                break;
            case 33:
                // Value 1 starts the checker and any other value stops it. A second start while
                // started is true only logs. A real start clears flags and times left from a
                // previous run, then registers the checker with its renderer at its own interval.
                if(value == 1) {
                    FrameChecker checker = this.frameChecker;
                    Log2.log("FrameRenderChecker", "start, isStarted: " + checker.started);
                    if(!checker.started) {
                        checker.started = true;
                        checker.frameRendered = false;
                        checker.errorReported = false;
                        checker.lastCheckTime = 0L;
                        checker.startTime = 0L;
                        ClickContainer checkerRenderer = checker.renderer;
                        if(checkerRenderer != null) {
                            checkerRenderer.registerFrameChecker(checker.checkInterval, checker);
                        }
                    }
                } else {
                    this.frameChecker.stop();
                }
                break;
            default:
                if(this.player != null) {
                    this.player.setOption(option, value);
                }
        }

    }

    /**
     * Yields -1 when there is no player; otherwise -1 is handed to getIntOption as its second
     * argument.
     */
    public int getOption(int option) {
        return this.player != null?this.player.getIntOption(option, -1):-1;
    }

    public void setSuperResolution(int mode) {
        if(this.player != null) {
            this.player.setSuperResolutionMode(mode);
        }

    }

    public void updateTexDimension(int width, int height) {
        if(this.player != null) {
            this.player.updateTexDimension(width, height);
        }

    }

    public void setEffect(Bundle effect) {
        if(this.player != null) {
            this.player.setEffect(effect);
        }

    }

    public void postFrame(int serial, long timeStamp) {
        if(this.renderCallback != null) {
            // Runs under lock so it does not interleave with release clearing the handler and
            // callbacks. Each message gets its own messageData bundle carrying the timestamp.
            synchronized(this.lock) {
                if(this.handler == null) {
                    return;
                }
                // What 4096 is the frame message handled in handleMessage. arg1 carries the serial
                // so that frames from an older serial can be dropped there.
                Message message = this.handler.obtainMessage(4096);
                this.messageData = new Bundle();
                this.messageData.putLong("timeStamp", timeStamp);
                message.arg1 = serial;
                message.setData(this.messageData);
                message.sendToTarget();
            }
        }

    }

    /**
     * The Handler binds to the calling thread's Looper when it has one, else to the main Looper,
     * so handleMessage runs on that thread.
     */
    public VideoSurface(VideoTexture player) {
        super(player);
        this.player = player;
        if(Looper.myLooper() != null) {
            this.handler = new Handler(this);
        } else {
            this.handler = new Handler(Looper.getMainLooper(), this);
        }

        // Guards handler, renderCallback and errorCallbacks between postFrame and release.
        this.lock = new Object();
        this.messageData = new Bundle();
        this.frameChecker = new FrameChecker(this.renderer, player);
    }

    /**
     * Always returns true, so every message counts as handled.
     */
    @Override
    public boolean handleMessage(Message message) {
        ArrayList<ErrorCallback> callbacks;
        switch(message.what) {
            case 4096:
                // Frames are ignored once release or releaseOffScreen has cleared the callback or
                // the player. renderCallback must be a ConstructorTag, or the cast below throws
                // ClassCastException on the handler thread.
                if(this.renderCallback != null && this.player != null) {
                    int messageSerial = message.arg1;
                    int serial = this.player.getSerial();
                    // frames posted before the serial changed are dropped
                    if(messageSerial != serial) {
                        Log2.log("VideoSurface", "serial change :" + messageSerial + ", " + serial);
                    } else {
                        long timeStamp = message.getData().getLong("timeStamp");
                        ConstructorTag listener = (ConstructorTag)this.renderCallback;
                        VideoPlayer owner = listener.owner;
                        // Frames are counted only while the owner is rendering. Each counted frame
                        // also records option 6 of the owner's current surface into frameStats.
                        if(owner.isRendering) {
                            owner.renderedFrames++;
                            VideoSurface surface = owner.videoSurface;
                            if(surface != null) {
                                int surfaceOption = surface.getOption(6);
                                if(listener.lastSurfaceOption != surfaceOption) {
                                    int frameCount = listener.owner.renderedFrames;
                                    listener.lastSurfaceOption = surfaceOption;
                                }
                                listener.owner.frameStats.record(surfaceOption, 0);
                            }
                            String tag = listener.owner.tag;
                        }
                        VideoPlayer currentOwner = listener.owner;
                        // Set once, on the first frame seen while rendering.
                        if(!currentOwner.firstFrameRendered && currentOwner.isRendering) {
                            currentOwner.firstFrameRendered = true;
                        }
                        // Render start needs all of the following: a pending start, a player not
                        // released, a ready surface, playState other than 1, and no pause.
                        if(currentOwner.pendingStart && !currentOwner.released && currentOwner.surfaceReady
                                && currentOwner.playState != 1 && !currentOwner.paused) {
                            currentOwner.onRenderStart();
                        }
                    }
                }
                break;
            case 4097:
                // Error messages (what 4097) carry the code in arg1 and reach each registered
                // callback in list order. The list is iterated directly, so a callback that
                // changes it makes the ArrayList iterator throw ConcurrentModificationException.
                if(this.errorCallbacks != null && !this.errorCallbacks.isEmpty() && this.player != null) {
                    callbacks = this.errorCallbacks;
                    int errorCode = message.arg1;
                    Iterator<ErrorCallback> iterator = callbacks.iterator();

                    while(iterator.hasNext()) {
                        ErrorCallback callback = iterator.next();
                        callback.onError(errorCode);
                    }
                }
        }

        return true;
    }

    @Override
    public void release() {
        // The checker is stopped and the player released before handler and callbacks are cleared
        // under lock. After that, postFrame returns early, and frames already queued are skipped
        // in handleMessage because renderCallback is null.
        Log2.log("VideoSurface", this + "release");
        super.release();
        this.frameChecker.stop();
        this.releaseOffScreen();
        synchronized(this.lock) {
            this.renderCallback = null;
            this.handler = null;
            if(this.errorCallbacks != null) {
                this.errorCallbacks.clear();
            }

        }
    }

    @Override
    public void finalize() throws Throwable {
        // Releases the player's off-screen surface if release never ran. If it already ran, this
        // does nothing because releaseOffScreen leaves player null.
        this.releaseOffScreen();
        super.finalize();
    }

    /**
     * Synchronized on this rather than on lock. Release and finalize therefore hand the player
     * back at most once, since player is nulled after the first call.
     */
    public final synchronized void releaseOffScreen() {
        if(this.player != null) {
            this.player.releaseOffScreenSurface(false);
            this.player = null;
        }

    }

    /**
     * Target for mirroring and for the frame checker's registration; may be null.
     */
    public ClickContainer renderer;
    public FrameChecker frameChecker;
    public SurfaceListener renderCallback;
    public ArrayList<ErrorCallback> errorCallbacks;
    public Handler handler;
    public VideoTexture player;
    public Object lock;
    public Bundle messageData;
    public boolean mirrorEnabled;

    public interface ErrorCallback {
        void onError(int errorCode);
    }

    public interface FrameCallback extends Serializable {
        int onFrame(ByteBuffer buffer, int width, int height);
    }

    public interface RenderStateListener {

    }

    public interface SurfaceListener {

    }
}
