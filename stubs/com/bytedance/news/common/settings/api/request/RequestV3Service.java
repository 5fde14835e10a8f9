// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings, not served by any
// registry): the service that fetches the settings from the server (v3 protocol). The app only
// keeps a reference to it in SettingsClient.SettingsConfig and calls nothing on it.
package com.bytedance.news.common.settings.api.request;

public interface RequestV3Service {
}
