/*
 * Shared single instance of an EventReporter that declares no members of its own.
 */
package app.turing;

import app.verify.dialog.EventReporter;

public final class AccountProvider implements EventReporter {
    public static final AccountProvider INSTANCE = new AccountProvider();
}
