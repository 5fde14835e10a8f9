package login.core;

import android.os.Bundle;

/**
 * Receives the outcome of a third-party authorization: the token bundle on success, otherwise the
 * error result.
 */
public interface AuthCallback {

    void onAuthResult(AuthResult result);

    void onAuthSuccess(Bundle token);
}
