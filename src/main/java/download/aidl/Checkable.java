/*
 * Declares a single readiness query, isReady, which takes no arguments.
 */
package download.aidl;

public interface Checkable {
    boolean isReady();
}
