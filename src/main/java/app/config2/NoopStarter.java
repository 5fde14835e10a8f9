/*
 * Implements Starter with an empty start, so calling it has no effect.
 */
package app.config2;

import apm.memory.Starter;

public class NoopStarter implements Starter {
    @Override
    public void start() {

    }
}
