// Stand-in for a setting key of the maker's bridge SDK (not served by any registry): one setting a
// page asks the host for; the app's host serves none.
package com.sdk.bridge.core.depend.model.host;

public class SettingKey {
}
