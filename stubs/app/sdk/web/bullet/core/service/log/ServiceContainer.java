// Stand-in for the service container of the maker's Bullet hybrid container (app.sdk.web.bullet here, not
// served by any registry): services by business id and type.
package app.sdk.web.bullet.core.service.log;

public interface ServiceContainer {
    /** The service of type clazz registered for bid; null when there is none. */
    <T> T getService(String bid, Class<T> clazz);
}
