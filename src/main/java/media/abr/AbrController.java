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
}
