package media.abr;

import com.bytedance.vcloud.abrmodule.ABRResult;
import com.ss.ttm.player.ABRStrategy;

/**
 * Per-stream calls take abrId first. getStrategy, getResult, getVersion, stop and release take
 * none.
 */
public interface AbrController {

    public void setInt(int abrId, int i);

    public void setLong(int abrId, long l);

    public long scaleLong(int abrId, long l);

    public float scaleFloat(int abrId, float f);

    public ABRResult decide(int abrId, int bytes);

    public void report(int abrId, String report, long bytes, long loop, long msTime);


    public void setMode(int abrId, int mode);


    public ABRStrategy getStrategy();

    public ABRResult getResult();

    public String getVersion();

    public void stop();

    public void release();

    /**
     * Adds one stream the module may pick: its media type (0 video, 1 audio), file key, bitrate,
     * size (0 when unknown) and codec.
     */
    public void addStream(int mediaType, String key, int bitrate, long size, int codec);
}
