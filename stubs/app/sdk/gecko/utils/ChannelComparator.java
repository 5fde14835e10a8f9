// Stand-in for the channel comparator of the Gecko resource client (app.sdk.gecko here, not served
// by any registry): orders target channels by name, empty ones first.
package app.sdk.gecko.utils;

import com.bytedance.geckox.model.CheckRequestBodyModel;

import java.util.Comparator;

public class ChannelComparator implements Comparator<CheckRequestBodyModel.TargetChannel> {
    @Override
    public int compare(CheckRequestBodyModel.TargetChannel a, CheckRequestBodyModel.TargetChannel b) {
        String left = a == null || a.channelName == null ? "" : a.channelName;
        String right = b == null || b.channelName == null ? "" : b.channelName;
        return left.compareTo(right);
    }
}
