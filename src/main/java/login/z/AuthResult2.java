package login.z;

import org.json.JSONObject;

/**
 * A failed one-key login with its details: the failure type (1 carrier refused, 2 and 3 network,
 * 4 account server), the numeric code, the raw data, the cancel token of an account being logged
 * off and the open id.
 */
public class AuthResult2 extends AuthResult {
    public int type;
    public int code;
    public JSONObject data;
    public String cancelToken;
    public String openId;
}
