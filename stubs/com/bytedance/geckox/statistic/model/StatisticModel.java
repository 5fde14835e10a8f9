// Stand-in for the statistics upload model of the Gecko resource client (com.bytedance.geckox,
// not served by any registry): the common part and one entry per package event (update, clean).
package com.bytedance.geckox.statistic.model;

import com.bytedance.geckox.model.Common;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StatisticModel {
    @SerializedName("common")
    public Common common;

    @SerializedName("packages")
    public List<PackageStatisticModel> packages = new ArrayList<>();

    public static class PackageStatisticModel {
        @SerializedName("access_key")
        public String accessKey;
        @SerializedName("channel")
        public String channel;
        @SerializedName("id")
        public long id;
        @SerializedName("stats_type")
        public int statsType;
        @SerializedName("err_code")
        public String errCode;
        @SerializedName("err_msg")
        public String errMsg;
        @SerializedName("clean_type")
        public int cleanType;
        @SerializedName("clean_strategy")
        public int cleanStrategy;
        @SerializedName("clean_duration")
        public long cleanDuration;

        public PackageStatisticModel() {
        }

        /**
         * A clean event: the package (access key, channel, id) was cleaned the cleanType way in
         * cleanDuration ms, with status statsType and, on failure, errCode and errMsg.
         */
        public PackageStatisticModel(String accessKey, String channel, long id, int cleanType,
                                     long cleanDuration, int statsType, String errMsg, String errCode) {
            this.accessKey = accessKey;
            this.channel = channel;
            this.id = id;
            this.cleanType = cleanType;
            this.cleanDuration = cleanDuration;
            this.statsType = statsType;
            this.errMsg = errMsg;
            this.errCode = errCode;
        }
    }
}
