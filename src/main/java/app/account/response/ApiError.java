package app.account.response;

/**
 * Error details an account job keeps from a failed answer: the server's error code and message,
 * the details of an account that is being logged off (error 1075: when the cancellation was
 * applied for and takes effect, the account's avatar and nick name, the token that revokes it),
 * the profile key and shark ticket of a login that needs more verification, and the session key
 * of a logout. Filled by AccountEventUtils.fillLoginResponse.
 */
public class ApiError {
    public int error;
    public String errorMsg;
    public long cancelApplyTime;
    public long cancelTime;
    public String cancelAvatarUrl;
    public String cancelNickName;
    public String cancelToken;
    public String profileKey;
    public String sharkTicket;
    public String sessionKey;
}
