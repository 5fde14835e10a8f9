/*
 * Hands out GlideRequestBuilder for every resource type and keeps its default request options as
 * GlideRequestOptions. as is where builders are created; asDrawable and asBitmap cast what the
 * super methods return, and loadUri and loadPath start a Drawable load from a Uri or a path
 * string.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager that hands out GlideRequestBuilder. The casts below hold only while the super
 * methods create their builders through as(Class).
 */
public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, Lifecycle lifecycle,
                               RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Builds a new builder for each call, so chains started from this manager do not share state.
     */
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Builds a GlideRequestBuilder from this manager and its glide and context fields.
        return new GlideRequestBuilder<>(
                glide, this, resourceClass, context);
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    protected synchronized void setRequestOptions(RequestOptions options) {
        if (options instanceof GlideRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(options));
        }
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    /**
     * Same as asDrawable().load(uri); the String overload in loadPath works the same way.
     */
    public GlideRequestBuilder<Drawable> loadUri(Uri uri) {
        return asDrawable().load(uri);
    }

    public GlideRequestBuilder<Drawable> loadPath(String path) {
        return asDrawable().load(path);
    }
}
