package account.info;

import app.auth.model.AuthSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.ss.android.account.BDAccountUserEntity;

/**
 * Public fields are filled by callers; the JSON constructors set only rawJson, dataJson and
 * extraJson. It is the account SDK's user entity as the account jobs build it (mobile and user id
 * are the entity's); the expire time is this class's field.
 */
public class UserInfo2 extends BDAccountUserEntity {
    public String avatarUrl;
    public boolean bound;
    public long expireTime;
    public boolean hasPassword;
    public boolean loggedIn;
    public String screenName;
    public boolean verified;
    public JSONObject rawJson;
    public String token;
    public String uid;
    public String secUserId;
    public JSONObject dataJson;
    public JSONObject extraJson;
    public int loginType = 0;
    public int status = 0;
    public final Map<String, AuthSession> accounts = new HashMap();

    public UserInfo2() {
    }

    @Override
    public long getExpireTime() {
        return expireTime;
    }

    @Override
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public UserInfo2(JSONObject json) {
        this.rawJson = json;
        this.dataJson = json.optJSONObject("data");
        // With one argument, extraJson refers to the same "data" object as dataJson.
        this.extraJson = this.dataJson;
    }

    public UserInfo2(JSONObject json, JSONObject extra) {
        this.rawJson = json;
        this.dataJson = this.rawJson.optJSONObject("data");
        this.extraJson = extra;
    }
}
