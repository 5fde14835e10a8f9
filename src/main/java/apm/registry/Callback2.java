/*
 * Consumer of one value, used by ServiceRegistry to receive a newly created instance.
 */
package apm.registry;

public interface Callback2<T> {

    void accept(T t);

}
