package app.push.channel;

import app.push.PushConfig;
import app.push.common.ConfigHolder;

/**
 * The push configuration as the channels and the push life listeners are handed it.
 */
public class PushChannelConfig extends ConfigHolder {

    public PushChannelConfig(PushConfig config) {
        super(config);
    }
}
