// Stand-in for the Douyin open SDK (the maker's, not served by any registry): what a share to Douyin
// carries: images or videos, by local path.
package com.bytedance.sdk.open.aweme.base;

public interface MediaObject {
    /** The media type the Douyin app opens its editor for. */
    int type();
}
