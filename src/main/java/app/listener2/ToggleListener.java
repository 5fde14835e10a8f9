/*
 * Callback contract notified with the new open or closed state as a boolean.
 */
package app.listener2;

public interface ToggleListener {
    /**
     * 通知状态变化
     */
    void onToggle(boolean open);
}
