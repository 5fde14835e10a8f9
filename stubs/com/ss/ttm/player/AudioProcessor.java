// Stand-in for the maker's TTM video engine (com.ss.ttm.player, not served by any registry):
// the hook through which the engine hands decoded audio to the app (open, process each buffer,
// close, release). The stand-in engine decodes no audio, so it never calls these.
package com.ss.ttm.player;

import java.nio.ByteBuffer;

public abstract class AudioProcessor {
    /** Audio of the given sample rate, channel count, duration and sample format starts. */
    public abstract void audioOpen(int sampleRate, int channels, int duration, int format);

    /** One block of sampleCount samples per channel; the processor may change it in place. */
    public abstract void audioProcess(ByteBuffer[] inout, int sampleCount, long channelModifyMask);

    public abstract void audioClose();

    public abstract void audioRelease(int reason);
}
