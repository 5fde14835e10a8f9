package share.api.bridge;

import android.content.Context;

import j.g.x0.a.b.a.model.ShareContent;

/**
 * Shares an image that carries the share token; the implementation is optional and loaded by name.
 */
public interface ImageTokenShare {
    boolean shareImageWithToken(Context context, ShareContent shareContent);
}
