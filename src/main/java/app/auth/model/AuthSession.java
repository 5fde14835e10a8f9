/*
 * Holds mutable login state for one platform, whose name is fixed at construction and kept by
 * reset.
 */
package app.auth.model;

/**
 * 登录会话信息
 */
public class AuthSession {
    public final String platform;
    public String accessToken;
    public String refreshToken;
    public long expiresAt;
    public boolean loggedIn;
    public long lastRefresh;
    public long timestamp;
    public long loginTime;
    public String screenName;
    public String profileImageUrl;

    public AuthSession(String platform) {
        this.platform = platform;
        this.screenName = "";
        this.profileImageUrl = "";
    }

    /**
     * accessToken is cleared to null, while refreshToken, screenName and profileImageUrl are
     * cleared to empty strings.
     */
    public void reset() {
        this.loggedIn = false;
        this.accessToken = null;
        this.refreshToken = "";
        this.expiresAt = 0;
        this.lastRefresh = 0;
        this.timestamp = 0;
        this.loginTime = 0;
        this.screenName = "";
        this.profileImageUrl = "";
    }
}
