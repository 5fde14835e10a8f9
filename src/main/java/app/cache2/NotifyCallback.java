/*
 * Target type for registry notifications; Callback2 implementations are called with the target and
 * an int.
 */
package app.cache2;

public interface NotifyCallback {

    public static abstract class Callback2 {
        public abstract void call(NotifyCallback notifyCallback, int arg);
    }

}
