package account.api.job;

import com.bytedance.sdk.account.api.IBDAccountPlatformAPI;
import com.bytedance.sdk.account.impl.BDAccountPlatformImpl;

/**
 * Hands out the account SDK's platform sign-in API (login and bind with a third-party token or
 * code).
 */
public final class AccountApiProvider {

    private AccountApiProvider() {
    }

    public static IBDAccountPlatformAPI get() {
        return BDAccountPlatformImpl.instance();
    }
}
