/*
 * ChannelSwitch that is always enabled; start and callback registration do nothing.
 */
package app.ws.registry;

public final class NoopChannelSwitch implements ChannelSwitch {
    @Override
    public void start() {

    }

    @Override
    public void registerCallback(SwitchCallback callback) {

    }

    @Override
    public boolean isEnable() {
        return true;
    }
}
