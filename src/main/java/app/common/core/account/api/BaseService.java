package app.common.core.account.api;

import service.Service2;

/**
 * Base of the services that are registered in and looked up from ServiceRegistry by interface.
 */
public interface BaseService extends Service2 {
}
