/*
 * Carries a platform name, a screen name and a profile image URL, and renders them as one line of
 * text.
 */
package app.auth.model;

import app.hybrid.monitor.util.CommonUtils;

public class LoginInfoPlatformEntity {
    public String platform;
    public String platformScreenName;
    public String profileImageUrl;

    /**
     * 构造一个 LoginInfoPlatformEntity 实例（全参数）。
     *
     * @param platform           平台名
     * @param platformScreenName 平台屏幕名
     * @param profileImageUrl    平台头像URL
     */
    public LoginInfoPlatformEntity(String platform, String platformScreenName, String profileImageUrl) {
        this.platform = platform;
        this.platformScreenName = platformScreenName;
        this.profileImageUrl = profileImageUrl;
    }

    @Override
    public String toString() {
        // The text is built through CommonUtils helpers. Each call passes one field, a closing
        // quote and the label of the next field, and the last call passes the quote and '}' and
        // returns the finished string.
        StringBuilder builder = CommonUtils.newBuilderWithText("LoginInfoPlatformEntity{platform='");
        CommonUtils.appendStringCharString(builder, this.platform, '\'', ", platformScreenName='");
        CommonUtils.appendStringCharString(builder, this.platformScreenName, '\'', ", profileImageUrl='");
        return CommonUtils.appendStringTwoChars(builder, this.profileImageUrl, '\'', '}');
    }
}
