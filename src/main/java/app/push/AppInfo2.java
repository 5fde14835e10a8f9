/*
 * Plain holder for an app's id, version, channel and name. PushConfig copies these fields one by
 * one, and toString renders them for logs.
 */
package app.push;

import app.hybrid.monitor.util.CommonUtils;

public class AppInfo2 {

    public int appId;
    public int versionCode;
    public String versionName;
    public int updateVersionCode;
    public String channel;
    public String appName;

    /**
     * Builds text such as AppInfo{aid=1, versionCode=2, versionName='a', updateVersionCode=3,
     * channel='b', appName='c'}. Each helper call appends a string value, its closing quote, and
     * then the next label or the closing brace.
     */
    @Override
    public String toString() {
        StringBuilder builder = CommonUtils.newBuilderWithText("AppInfo{aid=");
        builder.append(appId);
        builder.append(", versionCode=");
        builder.append(versionCode);
        builder.append(", versionName='");
        CommonUtils.appendStringCharString(builder, versionName, '\'', ", updateVersionCode=");
        builder.append(updateVersionCode);
        builder.append(", channel='");
        CommonUtils.appendStringCharString(builder, channel, '\'', ", appName='");
        return CommonUtils.appendStringTwoChars(builder, appName, '\'', '}');
    }
}
