/*
 * Plain data holder pairing a bridge host descriptor with a name.
 */
package app.bridge.config;

public class BridgeConfig {

    public BridgeHost descriptor;

    public String name;
}
