package login.z;

/**
 * A failed carrier one-key authorization: the error code and message.
 */
public class AuthResult {
    public String errorCode;
    public String errorMsg;
}
