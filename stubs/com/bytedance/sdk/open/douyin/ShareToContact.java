// Stand-in for the Douyin open SDK (the maker's, not served by any registry): a share to a Douyin contact (IM):
// a link card or media.
package com.bytedance.sdk.open.douyin;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;

public class ShareToContact {
    public static class Request {
        public MediaContent mMediaContent;
        public ContactHtmlObject htmlObject;
        public String mState;
    }
}
