/*
 * toString prints fixed text: each of the four listed flags shows as true, since the class holds
 * no fields to read.
 */
package app.hybrid.monitor.lynx;

public class LynxMonitorConfig {


        @Override
        public String toString() {
            return "LynxMonitorConfig{" +
                    "enableMonitor=" + true +
                    ", enableBlank=" + true +
                    ", enableFetch=" + true +
                    ", enableJSB=" + true +
                    '}';
        }
}
