/*
 * Renders a Thread as "Thread: " followed by its name, for example "Thread: main".
 */
package app.log.format.thread;

import app.log.format.Formatter2;

public class ThreadFormatter implements Formatter2 {
    @Override
    public String format(Object o) {
        Thread thread = (Thread) o;
        return new StringBuffer()
                .append("Thread: ")
                .append(thread.getName()).toString();
    }
}
