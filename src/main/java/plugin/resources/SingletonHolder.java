/*
 * Declares only a volatile static slot for one shared instance.
 */
package plugin.resources;

public final class SingletonHolder {
    public static volatile SingletonHolder instance;
}
