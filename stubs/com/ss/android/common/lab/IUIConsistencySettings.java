// Stand-in for the maker's UI-consistency lab settings (not served by any registry): the settings
// service that says whether the new toast style is on. Off unless an implementation is registered.
package com.ss.android.common.lab;

public interface IUIConsistencySettings {

    BaseToastConfig getBaseToastConfig();

    /** Whether toasts take the UI-consistency layout and background. */
    class BaseToastConfig {
        public boolean enabled;
    }
}
