/*
 * Declares no methods; its type alone is what callers pass, as to TokenChecker.verify and
 * TaskCallback.handleResult.
 */
package j.g.x0.a.b.a.listener;

public interface Marker {
}
