/*
 * Declares no methods; any class can implement it, as DefaultCache does.
 */
package cache.api;

public interface Cache {

}
