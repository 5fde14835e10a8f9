// Stand-in for the empty service container of the maker's Bullet hybrid container (app.sdk.web.bullet here,
// not served by any registry): the placeholder ServiceLocator.instance starts with; it holds no
// service.
package app.sdk.web.bullet.core.service.registry;

import app.sdk.web.bullet.core.service.log.ServiceContainer;

public class EmptyServiceManager implements ServiceContainer {
    @Override
    public <T> T getService(String bid, Class<T> clazz) {
        return null;
    }
}
