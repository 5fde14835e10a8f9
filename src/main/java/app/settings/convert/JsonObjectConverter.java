package app.settings.convert;

import app.settings.factory.SettingsFactory;

/**
 * Creates the {@link RostrumRequest} converter for SettingsFactory.
 */
public final class JsonObjectConverter implements SettingsFactory.Creator<RostrumRequest> {
    public static final JsonObjectConverter converter = new JsonObjectConverter();

    @Override
    public RostrumRequest create() {
        return new RostrumRequest();
    }
}
