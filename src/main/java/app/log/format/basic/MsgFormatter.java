/*
 * Passes a log message through unchanged by casting it to String.
 */
package app.log.format.basic;

import app.log.format.Formatter2;

import java.util.Date;

public class MsgFormatter implements Formatter2 {

    public MsgFormatter() {
        new Date();
    }

    @Override
    public String format(Object msg) {
        return (String) msg;
    }
}
