/*
 * A Checkable whose isReady always returns false unless a subclass overrides it.
 */
package download.aidl;

public abstract class NoOpListener implements Checkable {
    @Override // download.aidl.Checkable
    public boolean isReady() {
        return false;
    }
}
