/*
 * Holds one device token record in six public mutable fields set together by the constructor, plus
 * a readable text form.
 */
package app.push.model;

import app.hybrid.monitor.util.CommonUtils;

// Запись push-токена устройства: тип, токен, deviceId, версия и время обновления.
public class DeviceTokenRecord {

    public int type;
    public String token;
    public String deviceId;
    public String versionCode;
    public long updateTime;
    public String extraInfo;

    public DeviceTokenRecord(int type, String token, String deviceId, String versionCode, long updateTime, String extraInfo) {
        this.type = type;
        this.token = token;
        this.deviceId = deviceId;
        this.versionCode = versionCode;
        this.updateTime = updateTime;
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        // The literal fragments place updateTime, deviceId, versionCode, token and type in that
        // order inside braces, and extraInfo is left out of the text.
        StringBuilder sb = CommonUtils.newBuilderWithText("{updateTime=");
        sb.append(updateTime);
        sb.append(", deviceId='");
        CommonUtils.appendStringCharString(sb, deviceId, '\'', ", versionCode='");
        CommonUtils.appendStringCharString(sb, versionCode, '\'', ", token='");
        CommonUtils.appendStringCharString(sb, token, '\'', ", type=");
        return CommonUtils.appendIntChar(sb, type, '}');
    }
}
