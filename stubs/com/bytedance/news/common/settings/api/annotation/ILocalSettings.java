// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings, not served by any
// registry): the marker interface of local (on-device) settings interfaces, whose generated
// $$Impl classes keep their values in a SettingsEditor.
package com.bytedance.news.common.settings.api.annotation;

public interface ILocalSettings {
}
