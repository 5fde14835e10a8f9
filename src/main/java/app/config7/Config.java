/*
 * Defines the lookup contract shared by DefaultConfig and ConfigImpl.
 */
package app.config7;

public interface Config {
    RoutePolicy getRoutePolicy();

    String getIdentity();

    /**
     * Implementations normalize the path to a single leading slash before the lookup.
     */
    String getString(String path);
}
