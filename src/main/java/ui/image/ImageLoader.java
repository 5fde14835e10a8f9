/*
 * Contract for loading an image by key and URL at a target size, reporting through ImageCallback.
 */
package ui.image;

import android.content.Context;

public interface ImageLoader {

    /*
     * 加载图片
     * */
    void load(Context context, String key, String url, float width, float height, ImageOptions options, ImageCallback callback);
}
