/*
 * Holds one shared runtime slot; because the field is volatile, a write on one thread is seen by
 * reads on other threads.
 */
package app.push;

public class PushRuntime {

    public static volatile PushRuntime instance;
}
