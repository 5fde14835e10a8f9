package app.settings.convert;

import app.settings.factory.SettingsFactory;

/**
 * Creates the {@link RostrumAction} converter for SettingsFactory.
 */
public final class EmptyCallback implements SettingsFactory.Creator<RostrumAction> {
    public static final EmptyCallback converter = new EmptyCallback();

    @Override
    public RostrumAction create() {
        return new RostrumAction();
    }
}
