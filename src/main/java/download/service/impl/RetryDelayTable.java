/*
 * Holds delays parsed from a comma-separated string and returns one per download type, clamping
 * the type into the table's bounds.
 */
package download.service.impl;

import android.text.TextUtils;

import download.service.ChunkOffsetProvider;

public class RetryDelayTable implements ChunkOffsetProvider {
    public final long[] delays;

    public RetryDelayTable(String str) {
        long[] array;
        // The table is left null by empty input, by a string of only commas (split then returns no
        // parts), or by any part Long.parseLong rejects, including one with spaces.
        if (TextUtils.isEmpty(str)) {
            array = null;
        } else {
            try {
                String[] split = str.split(",");
                if (split.length == 0) {
                    array = null;
                } else {
                    array = new long[split.length];
                    for (int i = 0; i < split.length; i++) {
                        array[i] = Long.parseLong(split[i]);
                    }
                }
            } catch (Throwable th) {
                array = null;
            }
        }
        this.delays = array;
    }

    @Override
    public long getChunkOffset(int downloadType, int i) {
        // With no table, every lookup yields 0. The second argument is never used.
        if (this.delays == null || this.delays.length <= 0) {
            return 0;
        }
        // Types are 1-based. With "100,200,300": type 1 gives 100, type 0 or below clamps to index
        // 0 and gives 100, and type 5 clamps to index 2 and gives 300.
        int index = downloadType - 1;
        if (index < 0) {
            index = 0;
        }
        if (index > this.delays.length - 1) {
            index = this.delays.length - 1;
        }
        return this.delays[index];
    }
}
