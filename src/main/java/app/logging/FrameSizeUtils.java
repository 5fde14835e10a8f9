package app.logging;

import com.ss.android.ttvecamera.TEFrameSizei;

import java.util.List;

/**
 * Picks a camera output size from the sizes a device supports.
 */
public class FrameSizeUtils {
    /**
     * The supported size closest to the wanted one: an exact match first, else the nearest aspect
     * ratio, and among those the nearest area. With no wanted size, the first supported one.
     */
    public static TEFrameSizei chooseFrameSize(List<TEFrameSizei> sizes, TEFrameSizei wanted) {
        if (wanted == null || wanted.OooO0oO <= 0 || wanted.OooO0oo <= 0) {
            return sizes.get(0);
        }
        float wantedRatio = wanted.OooO0oO / (float) wanted.OooO0oo;
        long wantedArea = (long) wanted.OooO0oO * wanted.OooO0oo;
        TEFrameSizei best = null;
        float bestRatioDiff = Float.MAX_VALUE;
        long bestAreaDiff = Long.MAX_VALUE;
        for (TEFrameSizei size : sizes) {
            if (size.OooO0oO == wanted.OooO0oO && size.OooO0oo == wanted.OooO0oo) {
                return size;
            }
            float ratioDiff = Math.abs(size.OooO0oO / (float) size.OooO0oo - wantedRatio);
            long areaDiff = Math.abs((long) size.OooO0oO * size.OooO0oo - wantedArea);
            if (ratioDiff < bestRatioDiff - 0.01F
                    || (Math.abs(ratioDiff - bestRatioDiff) <= 0.01F && areaDiff < bestAreaDiff)) {
                best = size;
                bestRatioDiff = ratioDiff;
                bestAreaDiff = areaDiff;
            }
        }
        return best;
    }
}
