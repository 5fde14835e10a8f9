// Stand-in for the global settings model of the Gecko resource client (com.bytedance.geckox, not
// served by any registry): the cached server settings, parsed from and written back to JSON.
package com.bytedance.geckox.settings.model;

public class GlobalConfigSettings {
}
