/*
 * Parses the id as a decimal long and tests its remainder modulo 10000 against sampleRate once
 * state() is zero; empty or non-numeric ids give false.
 */
package app.sampling;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class LongSampler extends SamplingRule {

    public LongSampler(int rate, Set<String> names, Map<String, List<Set<String>>> keySets, Map<String, List<Map<String, Object>>> valueMaps) {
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

        long num;
        try {
            num = Long.parseLong(id);
        } catch (NumberFormatException e) {
            return false;
        }

        // Java keeps the sign, so "-12345" gives -2345, below any non-negative sampleRate, while
        // "12345" gives 2345.
        return (num % 10000) >= sampleRate;
    }
}
