/*
 * Holds a login response as JSON and copies its values into typed public fields on demand. The
 * constructor only stores the object in rawData, and nothing is read until parse is called, so
 * every other field stays null before that. parse reads each key only when it is present and
 * builds a LoginInfoPlatformEntity from the nested connect object. toString prints every field,
 * including the whole rawData object.
 */
package account.info;

import app.auth.model.LoginInfoPlatformEntity;

import org.json.JSONObject;

public class LoginInfo {
    public String avatarUrl;
    public String cc;
    public String email;
    public Long expireTime;
    public String loginName;
    public Integer loginType;
    public String loginTicket;
    public String maskEmail;
    public String maskMobile;
    public String mobile;
    public LoginInfoPlatformEntity platformEntity;
    public JSONObject rawData;
    public String screenName;

    public LoginInfo(JSONObject json) {
        this.rawData = json;
    }

    /**
     * Returns early with all fields untouched when rawData is null. The mobile and email keys fill
     * maskMobile and maskEmail; the mobile, email and cc fields are not set here.
     */
    public void parse() throws Exception {
        String platform;
        String platformScreenName;
        String profileImageUrl;
        if (this.rawData == null) {
            return;
        }
        if (this.rawData.has("login_type")) {
            // optInt coerces the value, so a present key whose value is not numeric gives 0 rather
            // than leaving loginType null.
            this.loginType = Integer.valueOf(this.rawData.optInt("login_type"));
        }
        if (this.rawData.has("mobile")) {
            this.maskMobile = this.rawData.optString("mobile");
        }
        if (this.rawData.has("login_name")) {
            this.loginName = this.rawData.optString("login_name");
        }
        if (this.rawData.has("email")) {
            this.maskEmail = this.rawData.optString("email");
        }
        if (this.rawData.has("screen_name")) {
            this.screenName = this.rawData.optString("screen_name");
        }
        if (this.rawData.has("avatar_url")) {
            this.avatarUrl = this.rawData.optString("avatar_url");
        }
        if (this.rawData.has("login_ticket")) {
            this.loginTicket = this.rawData.optString("login_ticket");
        }
        if (this.rawData.has("expire_time")) {
            // The value is kept exactly as sent; no unit conversion is applied.
            this.expireTime = Long.valueOf(this.rawData.optLong("expire_time"));
        }
        if (this.rawData.has("connect")) {
            JSONObject connect = this.rawData.optJSONObject("connect");
            // When connect is present but is not an object, an empty object stands in, so
            // platformEntity is still built, with all three arguments null.
            if (connect == null) {
                connect = new JSONObject();
            }
            if (connect.has("platform")) {
                platform = connect.optString("platform");
            } else {
                platform = null;
            }
            if (connect.has("platform_screen_name")) {
                platformScreenName = connect.optString("platform_screen_name");
            } else {
                platformScreenName = null;
            }
            if (connect.has("profile_image_url")) {
                profileImageUrl = connect.optString("profile_image_url");
            } else {
                profileImageUrl = null;
            }
            // platformEntity stays null only when the connect key is absent.
            this.platformEntity = new LoginInfoPlatformEntity(platform, platformScreenName, profileImageUrl);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The label reads LoginInfoEntity, and fields that parse never filled print as null.
        sb.append("LoginInfoEntity{loginType=");
        sb.append(this.loginType);
        sb.append(", maskMobile='");
        sb.append(this.maskMobile).append('\'').append(", loginName='");
        sb.append(this.loginName).append('\'').append(", maskEmail='");
        sb.append(this.maskEmail).append('\'').append(", platformEntity=");
        sb.append(this.platformEntity);
        sb.append(", screenName='");
        sb.append(this.screenName).append('\'').append(", avatarUrl='");
        sb.append(this.avatarUrl).append('\'').append(", loginTicket='");
        sb.append(this.loginTicket).append('\'').append(", expireTime=");
        sb.append(this.expireTime);
        sb.append(", rawData=");
        sb.append(this.rawData);
        sb.append(", mobile='");
        sb.append(this.mobile).append('\'').append(", email='");
        sb.append(this.email).append('\'').append(", cc='");
        sb.append(this.cc);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
