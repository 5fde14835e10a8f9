/*
 * Hashes the id with CRC32 and tests its remainder modulo 10000 against sampleRate once the
 * inherited state() check is neutral, so a given id always gets the same result.
 */
package app.sampling;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

public class CrcSampler extends SamplingRule {

    public CrcSampler(int rate, Set<String> names, Map<String, List<Set<String>>> keySets, Map<String, List<Map<String, Object>>> valueMaps) {
        super(rate, names, keySets, valueMaps);
    }

    @Override
    public boolean matches(String id) {
        int state = state();
        if (state < 0)
            return true;
        if (state > 0)
            return false;

        if (TextUtils.isEmpty(id))
            return false;

        CRC32 crc = new CRC32();
        crc.update(id.getBytes());
        // The remainder is 0..9999; with sampleRate 3000, a remainder of 2999 gives false and 3000
        // gives true.
        return (crc.getValue() % 10000) >= sampleRate;
    }
}
