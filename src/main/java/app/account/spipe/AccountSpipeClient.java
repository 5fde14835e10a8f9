/*
 * Abstract bridge handler that also implements the account refresh listener and user client
 * interfaces, with no members of its own.
 */
package app.account.spipe;

import com.bytedance.services.account.api.OnAccountRefreshListener;
import com.ss.android.account.app.social.ISpipeUserClient;

import app.bridge4.AbstractBridgeHandler;

public abstract class AccountSpipeClient extends AbstractBridgeHandler implements OnAccountRefreshListener, ISpipeUserClient {
}
