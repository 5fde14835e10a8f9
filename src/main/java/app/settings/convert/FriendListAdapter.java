package app.settings.convert;

import app.settings.factory.SettingsFactory;

/**
 * Creates the {@link CacheEntry} converter for SettingsFactory.
 */
public final class FriendListAdapter implements SettingsFactory.Creator<CacheEntry> {
    public static final FriendListAdapter converter = new FriendListAdapter();

    @Override
    public CacheEntry create() {
        return new CacheEntry();
    }
}
