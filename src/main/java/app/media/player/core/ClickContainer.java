package app.media.player.core;

import android.media.AudioTrack;

import java.lang.reflect.Method;

/**
 * The smooth audio clock of one AudioTrack: the owner samples the track's playback head into a
 * ring of the last 10 offsets from now and averages them, polls timestamps through the
 * FileChannelCloser, and corrects by the track's latency (read through the hidden
 * AudioTrack.getLatency() for PCM output, minus the track's own buffer). startClock() binds it to
 * a track; the owner clears it on flush.
 */
public final class ClickContainer {
    /** Who is told about the clock; the owner passes none. */
    public final Object listener;
    public final long[] samples = new long[10];
    public int sampleCount;
    public int sampleIndex;
    public long lastSampleTimeUs;
    /** Average of the sampled offsets (position minus now), in microseconds. */
    public long positionSumUs;
    public AudioTrack track;
    public FileChannelCloser timestampHelper;
    /** True when the track's timestamps must not be used. */
    public boolean skipTimestamp;
    /** True when the latency can be read (PCM output with AudioTrack.getLatency()). */
    public boolean volumeEnabled;
    public Method volumeMethod;
    public long lastVolumeUpdateUs;
    /** Latency beyond the track buffer, in microseconds. */
    public long volumeOffsetUs;
    /** Duration of the track buffer, in microseconds. */
    public long volumeBaseUs;
    public int sampleRate;
    private long lastRawHeadPosition;
    private long rawHeadWrapCount;

    public ClickContainer(Object listener) {
        this.listener = listener;
    }

    /**
     * Binds the clock to a track that starts (or resumes) playing: audioFormat is the PCM
     * encoding (2 16-bit, 3 8-bit, 4 float; anything else is not PCM), frameSize the bytes per
     * frame and bufferSize the track buffer in bytes.
     */
    public void startClock(AudioTrack track, int audioFormat, int frameSize, int bufferSize) {
        this.track = track;
        this.sampleRate = track.getSampleRate();
        this.timestampHelper = new FileChannelCloser(track);
        this.skipTimestamp = false;
        boolean pcm = audioFormat == 2 || audioFormat == 3 || audioFormat == 4;
        this.volumeEnabled = pcm;
        this.volumeBaseUs = pcm && frameSize > 0 ? toPositionUs(bufferSize / frameSize) : 0L;
        this.volumeMethod = null;
        if (pcm) {
            try {
                this.volumeMethod = AudioTrack.class.getMethod("getLatency");
            } catch (NoSuchMethodException e) {
                // Without it the latency is not corrected.
            }
        }
        this.volumeOffsetUs = 0L;
        this.lastVolumeUpdateUs = 0L;
        this.sampleCount = 0;
        this.sampleIndex = 0;
        this.lastSampleTimeUs = 0L;
        this.positionSumUs = 0L;
        this.lastRawHeadPosition = 0L;
        this.rawHeadWrapCount = 0L;
    }

    /** Pausing drops the samples and starts timestamp polling over. */
    public void pauseClock() {
        sampleCount = 0;
        sampleIndex = 0;
        lastSampleTimeUs = 0L;
        positionSumUs = 0L;
        if (timestampHelper != null) {
            timestampHelper.resetState();
        }
    }

    /** The track's playback head as a duration, with the 32-bit head position unwrapped. */
    public long getTrackPositionUs() {
        AudioTrack t = track;
        if (t == null) {
            return 0L;
        }
        long raw = 0xFFFFFFFFL & t.getPlaybackHeadPosition();
        if (lastRawHeadPosition > raw) {
            rawHeadWrapCount++;
        }
        lastRawHeadPosition = raw;
        return toPositionUs(raw + (rawHeadWrapCount << 32));
    }

    /** Frames as microseconds at the track's sample rate; 0 before a track is bound. */
    public long toPositionUs(long frames) {
        return sampleRate <= 0 ? 0L : frames * 1_000_000L / sampleRate;
    }
}
