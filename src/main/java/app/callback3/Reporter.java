/*
 * Declares a reporter that tells whether it is ready, reports a count and logs strings.
 */
package app.callback3;

public interface Reporter {

    boolean isReady();

    int getCount();

    void log(String str);
}
