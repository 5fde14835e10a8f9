/*
 * Marker interface with no methods; CrashHandler casts its disposers to DefaultCrashDisposer
 * before calling dispose.
 */
package app.crash.handler;

public interface CrashDisposer {
}
