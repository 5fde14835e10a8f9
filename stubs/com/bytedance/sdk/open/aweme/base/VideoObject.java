// Stand-in for the Douyin open SDK (the maker's, not served by any registry): the videos of a share, by local path.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class VideoObject implements MediaObject {
    public static final int TYPE_VIDEO = 3;

    public ArrayList<String> mVideoPaths;

    @Override
    public int type() {
        return TYPE_VIDEO;
    }
}
