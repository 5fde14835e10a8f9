package login.core;

/**
 * A failed authorization: the platform's error code and detail, and whether it failed for lack of
 * network rather than by the platform's answer.
 */
public class AuthResult {

    public String errorCode;

    public String errorDetail;

    public boolean networkError;

    /**
     * Whether the authorization went through; a result reported as a failure leaves it false.
     */
    public boolean success;

    /**
     * The platform's error detail, under the name the login flow reads it by.
     */
    public String getErrorMsg() {
        return errorDetail;
    }
}
