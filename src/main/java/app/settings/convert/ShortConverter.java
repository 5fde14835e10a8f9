package app.settings.convert;

import app.settings.factory.SettingsFactory;

/**
 * Creates the {@link ListenerRegistry} converter for SettingsFactory.
 */
public final class ShortConverter implements SettingsFactory.Creator<ListenerRegistry> {
    public static final ShortConverter converter = new ShortConverter();

    @Override
    public ListenerRegistry create() {
        return new ListenerRegistry();
    }
}
