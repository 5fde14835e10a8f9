package app.settings.convert;

import app.settings.factory.SettingsFactory;

/**
 * Creates the {@link JsonArrayType} converter for SettingsFactory.
 */
public final class AppLogListener implements SettingsFactory.Creator<JsonArrayType> {
    public static final AppLogListener converter = new AppLogListener();

    @Override
    public JsonArrayType create() {
        return new JsonArrayType();
    }
}
