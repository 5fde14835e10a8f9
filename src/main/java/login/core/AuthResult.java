package login.core;

/**
 * A failed authorization: the platform's error code and detail, and whether it failed for lack of
 * network rather than by the platform's answer.
 */
public class AuthResult {

    public String errorCode;

    public String errorDetail;

    public boolean networkError;
}
