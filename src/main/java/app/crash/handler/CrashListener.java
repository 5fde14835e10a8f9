/*
 * Listener pair: onCrashHandled's bit 1 ignores a crash, and onCrash then runs for that ignored
 * crash.
 */
package app.crash.handler;

public abstract class CrashListener {
    //返回值代表对结果的处理方式
    public abstract int onCrashHandled(Throwable crash, Thread crashThread);

    public abstract void onCrash(Throwable crash, Thread crashThread);
}
