/*
 * Empty interface; VerifyManager.checkConfig throws when a config holds a null reporter.
 */
package app.verify.dialog;

public interface EventReporter {
}
