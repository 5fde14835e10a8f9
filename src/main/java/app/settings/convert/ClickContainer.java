package app.settings.convert;

import app.settings.factory.SettingsFactory;

/**
 * Creates the {@link VideoMenuPresenter} converter for SettingsFactory.
 */
public final class ClickContainer implements SettingsFactory.Creator<VideoMenuPresenter> {
    public static final ClickContainer converter = new ClickContainer();

    @Override
    public VideoMenuPresenter create() {
        return new VideoMenuPresenter();
    }
}
