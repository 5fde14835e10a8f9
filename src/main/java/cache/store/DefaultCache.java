/*
 * Implements Cache with no state; its constructor does nothing.
 */
package cache.store;

import cache.api.Cache;

public class DefaultCache implements Cache {

    public DefaultCache(){

    }
}
