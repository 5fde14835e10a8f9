/*
 * Account authenticator in which addAccount is the only operation that does work; every other
 * operation returns null. addAccount returns null when the logged-in user already owns an account
 * of the requested type. Otherwise it returns a Bundle holding an intent whose action is the
 * package name plus ".account.sync.add". The lookup of existing accounts runs only when
 * PrivateApiReportHelper allows it. When it is not allowed the call is only recorded, the
 * duplicate check is skipped and the intent is still returned.
 */
package app.account.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import account.api.job.AccountSdkProvider;

import com.bytedance.bdauditsdkbase.PrivateApiReportHelper;
import com.bytedance.bdauditsdkbase.Util;
import com.bytedance.bdauditsdkbase.util.PrivateApiUtil;
import com.bytedance.sdk.account.api.IBDAccount;

public class AccountAuthenticator extends AbstractAccountAuthenticator {
    public Context context;

    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override // android.accounts.AbstractAccountAuthenticator
    public Bundle addAccount(AccountAuthenticatorResponse accountAuthenticatorResponse, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        try {
            IBDAccountLazyHolder: {
            }
            IBDAccount accountLazy = AccountSdkProvider.getAccount(this.context);
            String userName = accountLazy.getUserName();
            AccountManager accountManager = AccountManager.get(this.context);
            // The duplicate check applies only to a logged-in user with a non-empty name; a
            // logged-out user always gets the intent.
            if (accountLazy.isLogin() && !TextUtils.isEmpty(userName)) {
                // Wraps the AccountManager together with strings that identify the caller; the
                // allowed branch below reads the manager back through targetObject.
                com.bytedance.knot.base.Context knotContext = com.bytedance.knot.base.Context.createInstance(accountManager, this,
                        "com/bytedance/sdk/account/sync/AccountAuthenticator", "addAccount", "");
                Account[] accountsByType;
                if (PrivateApiReportHelper.isAllowAgreementAndForeground()) {
                    PrivateApiReportHelper.record("android.accounts.AccountManager.getAccountsByType", "", "DANGER_NOT_HIGH_FREQUENCY_API_CALL");
                    accountsByType = ((AccountManager) knotContext.targetObject).getAccountsByType(accountType);
                } else {
                    // When the call is not allowed, a stack trace is recorded in place of the
                    // lookup. Leaving the array null makes the loop below do nothing.
                    PrivateApiReportHelper.record("android.accounts.AccountManager.getAccountsByType", Util.printTrack(false), "PRIVATE_API_CALL");
                    PrivateApiUtil.tryThrowExceptionOnLocalTest("getAccountsByType");
                    accountsByType = null;
                }
                if (accountsByType != null) {
                    for (Account existing : accountsByType) {
                        // the logged-in user already has an account of this type
                        if (userName.equals(existing.name)) {
                            return null;
                        }
                    }
                }
            }
            // For a package named a.b the action becomes a.b.account.sync.add.
            Intent intent = new Intent(this.context.getPackageName() + ".account.sync.add");
            // The key matches AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, so the screen
            // that receives the intent can send its result back to the AccountManager.
            intent.putExtra("accountAuthenticatorResponse", accountAuthenticatorResponse);
            intent.putExtra("accountType", accountType);
            Bundle result = new Bundle();
            // The key matches AccountManager.KEY_INTENT, which tells the AccountManager to launch
            // this intent instead of treating the Bundle as a finished result.
            result.putParcelable("intent", intent);
            return result;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Not supported: the caller receives null.
     */
    @Override // android.accounts.AbstractAccountAuthenticator
    public Bundle confirmCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override // android.accounts.AbstractAccountAuthenticator
    public Bundle editProperties(AccountAuthenticatorResponse accountAuthenticatorResponse, String accountType) {
        return null;
    }

    @Override // android.accounts.AbstractAccountAuthenticator
    public Bundle getAuthToken(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override // android.accounts.AbstractAccountAuthenticator
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override // android.accounts.AbstractAccountAuthenticator
    public Bundle hasFeatures(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String[] features) throws NetworkErrorException {
        return null;
    }

    @Override // android.accounts.AbstractAccountAuthenticator
    public Bundle updateCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
        return null;
    }
}
