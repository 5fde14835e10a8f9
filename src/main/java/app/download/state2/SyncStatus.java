/*
 * Names three sync stages: none, started and succeeded.
 */
package app.download.state2;

public enum SyncStatus {
    SYNC_NONE,
    SYNC_START,
    SYNC_SUCCESS
}
