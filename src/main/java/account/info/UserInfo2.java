package account.info;

import app.auth.model.AuthSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Public fields are filled by callers; the JSON constructors set only rawJson, dataJson and
 * extraJson.
 */
public class UserInfo2 {
    public String avatarUrl;
    public boolean bound;
    public long expireTime;
    public boolean hasPassword;
    public boolean loggedIn;
    public String mobile;
    public String screenName;
    public boolean verified;
    public JSONObject rawJson;
    public String token;
    public String uid;
    public JSONObject dataJson;
    public JSONObject extraJson;
    public int loginType = 0;
    public int status = 0;
    public final Map<String, AuthSession> accounts = new HashMap();

    public UserInfo2() {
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
