// Stand-in for the maker's TTM video engine (com.ss.ttm.player, not served by any registry): an
// audio processor implemented in native code, handed to the engine as a native wrapper handle.
// The stand-in engine decodes no audio, so its callbacks never run.
package com.ss.ttm.player;

import java.nio.ByteBuffer;

public class NativeAudioProcessor extends AudioProcessor {
    private long nativeWrapper;

    /** True for processors that live in native code and can go to any engine as a handle. */
    public static boolean isNativeAudioProcessor(AudioProcessor processor) {
        return processor instanceof NativeAudioProcessor;
    }

    public void setNativeWrapper(long handle) {
        this.nativeWrapper = handle;
    }

    public long getNativeWrapper() {
        return nativeWrapper;
    }

    @Override
    public void audioOpen(int sampleRate, int channels, int duration, int format) {
    }

    @Override
    public void audioProcess(ByteBuffer[] inout, int sampleCount, long channelModifyMask) {
    }

    @Override
    public void audioClose() {
    }

    @Override
    public void audioRelease(int reason) {
        nativeWrapper = 0L;
    }
}
