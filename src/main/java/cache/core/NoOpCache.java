/*
 * Cache implementation with no members of its own, shared through a static instance field.
 */
package cache.core;

import cache.api.Cache;

public class NoOpCache implements Cache {


    public static NoOpCache instance;

}
