/*
 * Keeps counters for each key, cached in memory and saved to one file per key under the crash
 * directory. The counters track runs of true and false outcomes for the current value. A new value
 * resets them. Once the false count reaches the rate, the stage drops to 0 and further updates for
 * that value are ignored.
 */
package io.storage;

import app.crash.sdk.AppEnvironment;
import crash.constants.LibPaths;
import app.crash.sdk.util.CrashUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;

public final class FrequencyLimiter {

    /**
     * Entries are created on first lookup and never removed.
     */
    public static final HashMap<String, CounterState> states = new HashMap<>();

    public static CounterState getState(String counterKey) {
        CounterState state = states.get(counterKey);
        if (state == null) {
            File counterDir = new File(CrashDirs.getCrashDir(AppEnvironment.context), LibPaths.frequencyDirName);
            File counterFile = new File(counterDir, counterKey);
            state = new CounterState(counterFile);
            states.put(counterKey, state);
        }
        return state;
    }


    /**
     * Example with rate 3 and value 5: the calls false, false, true, false make countB 3, so the
     * stage becomes 0. Counting then stops until a different value resets it. countB is cleared
     * only when countA reaches the rate.
     */
    public static void update(boolean flag, String key, int i, int counterRate) {
        CounterState state = getState(key);
        if (i != state.lastValue) {
            state.countA = 0;
            state.countB = 0;
            state.stage = 1;
            state.lastValue = i;
        }
        if (state.stage != 1) {
            return;
        }
        if (flag) {
            state.countA++;
            if (counterRate <= state.countA) {
                state.countB = 0;
            }
        } else {
            state.countB++;
            if (counterRate <= state.countB) {
                state.countA = 0;
                state.stage = 0;
            }
        }
        // 保存最新的状态
        try {
            // Write failures are ignored, so the file can lag behind the in-memory state.
            CrashUtils.writeFile(state.file, state.lastValue + "\n" + state.countA + '\n' + state.countB + '\n' + state.stage, false);
        } catch (IOException ignored) {
        }
    }

    public static class CounterState {
        public int lastValue;
        public int countA;
        public int countB;
        public int stage = 1;
        public File file;

        /**
         * Reads lastValue, countA, countB and stage in that order. A missing file leaves 0, 0, 0
         * and 1. A parse failure partway through keeps the fields already read.
         */
        public CounterState(File f) {
            file = f;
            try {
                if (file.exists()) {
                    JSONArray array = CrashUtils.readJsonArray(f);
                    lastValue = Integer.parseInt(array.optString(0));
                    countA = Integer.parseInt(array.optString(1));
                    countB = Integer.parseInt(array.optString(2));
                    stage = Integer.parseInt(array.optString(3));
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
