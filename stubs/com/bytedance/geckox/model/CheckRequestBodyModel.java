// Stand-in for the Gecko resource client's check-update request model (com.bytedance.geckox, not
// served by any registry): the channels a check-update request asks about, by access key.
package com.bytedance.geckox.model;

public class CheckRequestBodyModel {

    /** One channel whose newest package is asked for. */
    public static class TargetChannel {
        public final String channelName;

        public TargetChannel(String channelName) {
            this.channelName = channelName;
        }
    }
}
