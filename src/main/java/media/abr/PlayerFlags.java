/*
 * Volatile global switch, false by default, plus an Options holder that cannot be instantiated.
 */
package media.abr;

public class PlayerFlags {


    public static volatile boolean enabled = false;

    public static class Options {
        private Options() {
        }

    }

}
