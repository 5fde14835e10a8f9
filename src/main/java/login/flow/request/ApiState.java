/*
 * Per-call state: the request being sent, the user, contact and verification fields gathered for
 * it, and an error code.
 */
package login.flow.request;

/**
 * 请求状态
 */
public class ApiState {
    public ApiRequest request;

    public String userId;
    public String mobile;
    public String email;
    public String captcha;
    public  String token;
    public String ticket;

    public int errorCode;
    public ApiState(ApiRequest request) {
        this.request = request;
    }
}
