package app.settings.convert;

import app.settings.factory.SettingsFactory;

/**
 * Creates the {@link RoomEvents} converter for SettingsFactory.
 */
public final class FileChannelCloser implements SettingsFactory.Creator<RoomEvents> {
    public static final FileChannelCloser converter = new FileChannelCloser();

    @Override
    public RoomEvents create() {
        return new RoomEvents();
    }
}
