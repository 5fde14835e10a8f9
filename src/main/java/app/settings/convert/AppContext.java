package app.settings.convert;

import app.settings.factory.SettingsFactory;

/**
 * Creates the {@link RoomEvents} converter for SettingsFactory.
 */
public final class AppContext implements SettingsFactory.Creator<RoomEvents> {
    public static final AppContext converter = new AppContext();

    @Override
    public RoomEvents create() {
        return new RoomEvents();
    }
}
