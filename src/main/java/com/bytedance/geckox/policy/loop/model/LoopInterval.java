/*
 * Gson-mapped holder for an integer read from the "interval" JSON key, plus a Level enum whose
 * constants carry the integers 1 to 3.
 */
package com.bytedance.geckox.policy.loop.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class LoopInterval {
    @SerializedName("interval") private int interval;

    public LoopInterval(int interval) {
        this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }

    /**
     * Each constant's getLevel returns the number in its name, so lv_2 yields 2.
     */
    public enum Level {
        lv_1(1),
        lv_2(2),
        lv_3(3);
        private int level;

        Level(int i) {
            this.level = i;
        }

        public int getLevel() {
            return level;
        }
    }
}
