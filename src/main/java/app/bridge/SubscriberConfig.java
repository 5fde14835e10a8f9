/*
 * Holds flags and callbacks for one subscriber. Its four flags are nullable Booleans, and each
 * getter reports a missing flag as false, so callers never receive null. The listeners list is
 * separate from the single listener field.
 */
package app.bridge;

import android.content.Context;

import bridge.callback3.BridgeCallback;

import java.util.ArrayList;

public class SubscriberConfig {
    public Boolean active;
    public Boolean background;
    public Context context;
    public ArrayList<BridgeCallback> listeners;
    public BridgeCallback listener;
    public Boolean oneShot;
    public Boolean sticky;
    public String tag;

    public SubscriberConfig(Boolean sticky, String tag, Boolean oneShot, Boolean active, Boolean background, BridgeCallback listener, String extra, boolean flag, Context context, SettingsConfigBuilder builder) {
        this.sticky = sticky;
        this.tag = tag;
        this.oneShot = oneShot;
        this.active = active;
        this.background = background;
        this.listener = listener;
        this.context = context;
        // listeners always starts empty, whatever listener was passed.
        this.listeners = new ArrayList<>();
    }

    /**
     * Returns false when active is null, otherwise a Boolean with the same value; the three
     * getters below follow the same rule.
     */
    public Boolean getActive() {
        Boolean value = this.active;
        if (value == null) {
            return false;
        }
        return Boolean.valueOf(value.booleanValue());
    }

    public Boolean getBackground() {
        Boolean value = this.background;
        if (value == null) {
            return false;
        }
        return Boolean.valueOf(value.booleanValue());
    }

    public Boolean getOneShot() {
        Boolean value = this.oneShot;
        if (value == null) {
            return false;
        }
        return Boolean.valueOf(value.booleanValue());
    }

    public Boolean getSticky() {
        Boolean value = this.sticky;
        if (value == null) {
            return false;
        }
        return Boolean.valueOf(value.booleanValue());
    }
}
