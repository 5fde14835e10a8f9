/*
 * Names four executor kinds: main, sub, notification and none.
 */
package app.download.state2;

public enum ExecutorType {
    MAIN,
    SUB,
    NOTIFICATION,
    NONE
}
