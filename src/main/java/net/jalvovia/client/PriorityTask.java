/*
 * A Runnable that also reports its retry count, priority and urgency.
 */
package net.jalvovia.client;

public interface PriorityTask extends Runnable {
    int getRetryCount();

    int getPriority();

    boolean isUrgent();
}
