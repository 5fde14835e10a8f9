package app.player.stats;

import java.util.ArrayList;
import java.util.List;

/**
 * One playback event record of the event logger: the timestamps of the steps from URL resolution
 * to the first frame, the buffering, seek and error facts, and the player's stream readings. The
 * logger keeps one for the current event and others for its timing and play stats. Unset times
 * are 0; delays and error codes not seen yet are -1.
 */
public class PlaybackStats {
    public long audioDeviceOpenEndTime;
    public long audioDeviceOpenStartTime;
    public long bufferEndTime;
    public long bufferStartTime;
    public long dLastFrameTs;
    public long decoderCreateTime;
    public long decoderOpenTime;
    public long demuxerCreateTime;
    public long dnsEndTime;
    public long dnsStartTime;
    public long earlyErrorTime;
    public long firstAudioDecodeTime;
    public long firstAudioPacketTime;
    public long firstAudioRenderTime;
    public long firstBufferTs;
    public long firstDataTs;
    public long firstFrameTime;
    public long firstFrameTs;
    public long firstFrameTs2;
    public long firstVideoDecodeTime;
    public long firstVideoPacketTime;
    public long firstVideoRenderTime;
    public long formatProbeTime;
    public long hostSwitchTime;
    public long httpOpenEndTime;
    public long httpOpenStartTime;
    public long httpResponseTime;
    public long infoFetchTime;
    public long lastBufferEnd;
    public long leaveTime;
    public long loaderEndTime;
    public long loaderFirstByteTime;
    public long loaderOpenTime;
    public long loaderStartTime;
    public long playerPreparedTime;
    public long prepareEndTime;
    public long prepareStartTime;
    public long prepareTime;
    public long rFirstFrameTs;
    public long rLastFrameTs;
    public long renderStartTime;
    public long reportTime;
    public long resolveTime;
    public long seekDuration;
    public long seekEndTs;
    public long seekStartTs;
    public long startBufferTime;
    public long startTime;
    public long stopTime;
    public long streamInfoFoundTime;
    public long tcpConnectEndTime;
    public long tcpConnectStartTime;
    public long tcpFirstPacketTime;
    public long tsFormat;
    public long urlEndTime;
    public long urlStartTime;
    public long videoDeviceOpenEndTime;
    public long videoDeviceOpenStartTime;
    public long tff;
    public long bufferEndTimeCheck;
    public long bufferErrorTime;
    public long bytes;
    public long cacheBytes;
    public long cacheTs;
    public long elapsed;
    public long endPosition;
    public long errorTime;
    public long fetchedBytes;
    public long fetchedTs;
    public long lastFrameTime;
    public long prevTimestamp;
    public long seekEndTime;
    public long seekRequestTime;
    public long seekStartTime;
    public long snapshotBytes;
    public long timestamp;
    public long writeBytes;
    public long audioBytes;
    public long videoBytes;
    public long totalBytes;
    public int bufferingCount;
    public int bufferingDuration;
    public int completeFlag;
    public int dnsCount;
    public int durationMs;
    public int errorCode;
    public int errorType;
    public int firstErrorCode = -1;
    public int firstFrameTsFlag;
    public int fromCache;
    public int hdr;
    public int hostSwitchState;
    public int hwDecode;
    public int lastErrorCode = -1;
    public int lastPosition;
    public int networkLevel;
    public int probeCost;
    public int probeCount;
    public int sourceType;
    public int surfaceUpdated;
    public int freeSpace;
    public int bitrate;
    public int bluetoothState;
    public int chartCount;
    public int chartData;
    public int fetchedIndex;
    public int isLooping;
    public int lastErrorSent;
    public int loaded;
    public int manager;
    public int networkType;
    public int onSwitch;
    public int peakValue;
    public int seekTarget;
    public int skipped;
    public int snapshotCount;
    public int startTs;
    public int stateCode;
    public int firstDelay = -1;
    public int lastDelay = -1;
    public float fps;
    public float rps;
    public String errorMessage;
    public String playerVersion;
    public String fileUrl;
    public String errorInfo;
    public String name;
    public String playHeadUrl;
    public String traceTag;
    public boolean wasPaused;
    public final Record record = new Record();

    /** The pause times of the event, in wall-clock millis. */
    public static class Record {
        public final List<Long> pauseTimes = new ArrayList<>();
    }
}
