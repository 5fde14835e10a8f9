/*
 * An empty marker type for the results returned by the stat-file readers.
 */
package app.stat;

public interface StatInfo {

}
