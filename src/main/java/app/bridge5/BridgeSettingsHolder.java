/*
 * Declares an empty class with no fields or methods.
 */
package app.bridge5;

public class BridgeSettingsHolder {
}
