/*
 * Priority and sequence accessors used to order tasks; Priority ordinals rise from LOW to
 * IMMEDIATE.
 */
package account.dispatch;

public interface ApiTask {

    public enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    Priority getPriority();

    int getSequence();
}
