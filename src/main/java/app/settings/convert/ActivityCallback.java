package app.settings.convert;

import app.settings.factory.SettingsFactory;

/**
 * Creates the {@link GameRtcService} converter for SettingsFactory.
 */
public final class ActivityCallback implements SettingsFactory.Creator<GameRtcService> {
    public static final ActivityCallback converter = new ActivityCallback();

    @Override
    public GameRtcService create() {
        return new GameRtcService();
    }
}
