/*
 * isForbidden reports whatever the public flag currently holds, which starts as false.
 */
package download.aidl;

public abstract class FlagHolder implements ForbiddenCallback {
    public boolean flag;

    @Override // download.aidl.ForbiddenCallback
    public boolean isForbidden() {
        return this.flag;
    }
}
