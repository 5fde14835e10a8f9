/*
 * Declares an abstract auth store keyed by string, with one static concurrent map of package
 * entries shared by all instances.
 */
package app.bridge.auth;

import app.bridge.privilege.BaseAuthStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AuthCache extends BaseAuthStore<String, AuthPackages> {

    public static final Map<String, AuthPackages> entries = new ConcurrentHashMap<>();
}
