package app.settings.convert;

import app.settings.factory.SettingsFactory;

/**
 * Creates the {@link EventSender} converter for SettingsFactory.
 */
public final class BooleanConverter implements SettingsFactory.Creator<EventSender> {
    public static final BooleanConverter converter = new BooleanConverter();

    @Override
    public EventSender create() {
        return new EventSender();
    }
}
