/*
 * Empty generic base type whose second parameter must extend AuthPackages.
 */
package app.bridge.privilege;

import app.bridge.auth.AuthPackages;

public abstract class BaseAuthStore<T, B extends AuthPackages> {
}
