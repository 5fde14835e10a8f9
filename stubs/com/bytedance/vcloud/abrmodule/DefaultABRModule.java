// Stand-in for the maker's ABR module SDK (com.bytedance.vcloud.abrmodule, not served by any
// registry). A plain stand-in: it stores the options and stream lists it is given, and its
// decision picks no stream, so the player keeps the resolution it chose itself.
package com.bytedance.vcloud.abrmodule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultABRModule {
    private final Map<Integer, Integer> intOptions = new HashMap<>();
    private final Map<Integer, Long> longOptions = new HashMap<>();
    private final Map<Integer, Float> floatOptions = new HashMap<>();
    private final List<Object> videoStreams = new ArrayList<>();
    private final List<Object> audioStreams = new ArrayList<>();
    private IPlayStateSupplier stateSupplier;
    private Object params;
    private boolean released;

    /** Sets the player-state source. */
    public void OooO00o(IPlayStateSupplier supplier) {
        this.stateSupplier = supplier;
    }

    /** Sets an int option. */
    public void OooO0Oo(int key, int value) {
        intOptions.put(key, value);
    }

    /** Sets a long option. */
    public void OooO0oO(int key, long value) {
        longOptions.put(key, value);
    }

    /** Sets a float option. */
    public void OooOO0O(int key, float value) {
        floatOptions.put(key, value);
    }

    /** Reads a long option, or def when unset. */
    public long OooO0OO(int key, long def) {
        Long v = longOptions.get(key);
        return v != null ? v : def;
    }

    public long getLongValue(int key, long def) {
        return OooO0OO(key, def);
    }

    /** Reads a float option, or def when unset. */
    public float OooO0O0(int key, float def) {
        Float v = floatOptions.get(key);
        return v != null ? v : def;
    }

    /** Sets the video and audio stream lists. */
    public void OooOO0o(List<?> video, List<?> audio) {
        videoStreams.clear();
        audioStreams.clear();
        if (video != null) {
            videoStreams.addAll(video);
        }
        if (audio != null) {
            audioStreams.addAll(audio);
        }
    }

    /** Sets the module's tuning parameters. */
    public void OooOOO0(Object params) {
        this.params = params;
    }

    /** Runs one decision; the stand-in picks nothing. */
    public ABRResult OooO(int strategy, int type) {
        return new ABRResult();
    }

    public String getVersion() {
        return "stand-in";
    }

    public void release() {
        released = true;
        stateSupplier = null;
        videoStreams.clear();
        audioStreams.clear();
    }
}
