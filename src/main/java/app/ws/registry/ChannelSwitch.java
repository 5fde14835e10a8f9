/*
 * Gate that ChannelManager registers with, starts, and polls via isEnable.
 */
package app.ws.registry;

public interface ChannelSwitch {

    void start();

    boolean isEnable();

    void registerCallback(SwitchCallback callback);

    interface SwitchCallback {

    }

}
