/*
 * Holds one process-wide instance of its own type in a volatile static field.
 */
package j.g.base;

public class InstanceHolder {
    public static volatile InstanceHolder instance;
}
