package app.auth.login;

import org.json.JSONObject;

/**
 * A failed carrier one-key request: the carrier's (or the provider's own negative) error code and
 * message in the base fields, the request's scene code (the network code the request was made
 * with), the request type (1 number, 2 login token, 3 timed out) and the carrier's raw answer.
 */
public class AuthResult2 extends login.core.AuthResult {
    public int scene;
    public int type;
    public JSONObject data;
}
