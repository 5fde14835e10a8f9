// Stand-in for the Douyin open SDK (the maker's, not served by any registry): the images of a share, by local path.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class ImageObject implements MediaObject {
    public static final int TYPE_IMAGE = 1;

    public ArrayList<String> mImagePaths;

    @Override
    public int type() {
        return TYPE_IMAGE;
    }
}
