package im.link;

import app.im.model.ConvChangeListener;

/**
 * The one listener told about messages stored and conversations changed by the receive path; null
 * while nobody listens.
 */
public final class ConvListenerHolder {

    public static volatile ConvChangeListener listener;

    private ConvListenerHolder() {
    }
}
