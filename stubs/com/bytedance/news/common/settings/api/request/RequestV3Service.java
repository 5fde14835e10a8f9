// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings, not served by any
// registry): the service that fetches the settings from the server (v3 protocol). The app only
// keeps a reference to it in SettingsClient.SettingsConfig; its implementation answers one request
// (requestV3).
package com.bytedance.news.common.settings.api.request;

import app.settings.api.SettingsResult;
import com.bytedance.news.common.settings.api.model.SettingsRequestModel;

public interface RequestV3Service {
    SettingsResult requestV3(SettingsRequestModel requestModel);
}
