/*
 * Ignores the id and compares CommonUtils.randomInt(10000) with sampleRate, so repeated calls for
 * one id may differ.
 */
package app.sampling;

import java.util.List;
import java.util.Map;
import java.util.Set;

import app.hybrid.monitor.util.CommonUtils;

public class RandomSampler extends SamplingRule {

    public RandomSampler(int rate, Set<String> names, Map<String, List<Set<String>>> keySets, Map<String, List<Map<String, Object>>> valueMaps) {
        super(rate, names, keySets, valueMaps);
    }

    @Override
    public boolean matches(String id) {
        // A negative state() forces true and a positive one forces false, before any sampling is
        // done.
        int state = state();
        if (state < 0)
            return true;
        if (state > 0)
            return false;

        return CommonUtils.randomInt(10000) >= sampleRate;
    }
}
