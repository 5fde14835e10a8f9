/*
 * Decides whether a feature is enabled; the default reports enabled unless RomDetector.isMeizu()
 * returns true.
 */
package app.check;

import j.g.h.device.RomDetector;

public interface EnableCheck {

    class DefaultEnableCheck implements EnableCheck {

        public boolean isEnabled() {
            return !RomDetector.isMeizu();
        }
    }
}
