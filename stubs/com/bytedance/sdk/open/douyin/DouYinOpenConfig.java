// Stand-in for the Douyin open SDK (the maker's, not served by any registry): the app's client key at the
// Douyin open platform.
package com.bytedance.sdk.open.douyin;

public class DouYinOpenConfig {
    public final String clientKey;

    public DouYinOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
