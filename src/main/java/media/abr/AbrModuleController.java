package media.abr;

import com.bytedance.vcloud.abrmodule.ABRResult;
import com.bytedance.vcloud.abrmodule.DefaultABRModule;
import com.ss.ttm.player.ABRStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The player's AbrController over the ABR module: options go to the module by key, the streams
 * added are handed to it as its video and audio lists, and decide runs the module's decision.
 */
public class AbrModuleController implements AbrController {
    public final DefaultABRModule module;
    private final List<Object> videoStreams = new ArrayList<>();
    private final List<Object> audioStreams = new ArrayList<>();
    private final List<String> reports = new ArrayList<>();
    private ABRResult lastResult;
    private boolean stopped;

    public AbrModuleController(DefaultABRModule module) {
        this.module = module;
    }

    @Override
    public void setInt(int abrId, int i) {
        module.OooO0Oo(abrId, i);
    }

    @Override
    public void setLong(int abrId, long l) {
        module.OooO0oO(abrId, l);
    }

    /** Reads a long option of the module, l when it is unset. */
    @Override
    public long scaleLong(int abrId, long l) {
        return module.OooO0OO(abrId, l);
    }

    /** Reads a float option of the module, f when it is unset. */
    @Override
    public float scaleFloat(int abrId, float f) {
        return module.OooO0O0(abrId, f);
    }

    /** Runs one decision of strategy abrId; after stop there is none. */
    @Override
    public synchronized ABRResult decide(int abrId, int bytes) {
        if (stopped) {
            return null;
        }
        lastResult = module.OooO(abrId, bytes);
        return lastResult;
    }

    /** Keeps the download report of a stream as one line "id,report,bytes,loop,ms". */
    @Override
    public synchronized void report(int abrId, String report, long bytes, long loop, long msTime) {
        reports.add(abrId + "," + report + "," + bytes + "," + loop + "," + msTime);
    }

    @Override
    public void setMode(int abrId, int mode) {
        module.OooO0Oo(abrId, mode);
        synchronized (this) {
            stopped = false;
        }
    }

    /** A strategy the engine can ask per segment: the bitrate of the module's first pick, -1 for none. */
    @Override
    public ABRStrategy getStrategy() {
        return new ABRStrategy() {
            @Override
            public int probeBitrate(int segmentIndex) {
                ABRResult result = decide(0, segmentIndex);
                if (result == null || result.OooO00o.isEmpty()) {
                    return -1;
                }
                Object pick = result.OooO00o(0);
                return pick instanceof Map ? toInt(((Map<?, ?>) pick).get("bitrate")) : -1;
            }
        };
    }

    private static int toInt(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : -1;
    }

    @Override
    public synchronized ABRResult getResult() {
        return lastResult;
    }

    @Override
    public String getVersion() {
        return module.getVersion();
    }

    @Override
    public synchronized void stop() {
        stopped = true;
    }

    @Override
    public void release() {
        stop();
        module.release();
    }

    /** The stream goes to the module's video (type 0) or audio list as a map of its fields. */
    @Override
    public synchronized void addStream(int mediaType, String key, int bitrate, long size, int codec) {
        Map<String, Object> stream = new HashMap<>();
        stream.put("key", key);
        stream.put("bitrate", bitrate);
        stream.put("size", size);
        stream.put("codec", codec);
        // Any media type other than 0 (video) is audio.
        if (mediaType != 0) {
            audioStreams.add(stream);
        } else {
            videoStreams.add(stream);
        }
        module.OooOO0o(videoStreams, audioStreams);
    }
}
