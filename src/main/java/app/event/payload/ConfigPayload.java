/*
 * Event payload built from an AppTokenCallback; the constructor keeps nothing from it.
 */
package app.event.payload;

import app.AppTokenCallback;

public class ConfigPayload {
    public ConfigPayload(AppTokenCallback callback) {
    }
}
