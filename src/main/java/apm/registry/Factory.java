/*
 * Producer of one value, which ServiceRegistry calls to build a missing instance.
 */
package apm.registry;

public interface Factory<T> {

    T create();

}
