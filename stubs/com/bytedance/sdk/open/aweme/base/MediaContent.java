// Stand-in for the Douyin open SDK (the maker's, not served by any registry): the media of a share request.
package com.bytedance.sdk.open.aweme.base;

public class MediaContent {
    public MediaObject mMediaObject;
}
