package account.api.job;

import com.bytedance.sdk.account.api.IBDAccountCoreApi;
import com.bytedance.sdk.account.impl.BDAccountCoreApiImpl;

/**
 * Hands out the account SDK's core API (logout of the signed-in session).
 */
public final class AccountCoreProvider {

    private AccountCoreProvider() {
    }

    public static IBDAccountCoreApi coreApi() {
        return BDAccountCoreApiImpl.instance();
    }
}
