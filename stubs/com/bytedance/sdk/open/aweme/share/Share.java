// Stand-in for the Douyin open SDK (the maker's, not served by any registry): a share to the Douyin feed (the
// app's publish editor).
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;

public class Share {
    public static class Request {
        public MediaContent mMediaContent;
        /** Echoed back with the share's answer, so the caller can tell its requests apart. */
        public String mState;
    }
}
