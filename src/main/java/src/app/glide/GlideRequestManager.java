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
 * methods create their builders through OooO.
 */
public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, Lifecycle lifecycle,
                               RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public RequestBuilder OooO(Class resourceClass) {
        // Builds a GlideRequestBuilder from this manager and its OooO0oO and OooO0oo fields.
        return new GlideRequestBuilder<>(
                OooO0oO, this, resourceClass, OooO0oo);
    }

    @Override
    public RequestBuilder OooOO0() {
        return (GlideRequestBuilder) super.OooOO0();
    }

    @Override
    public GlideRequestBuilder<Drawable> OooOO0O() {
        return (GlideRequestBuilder<Drawable>) super.OooOO0O();
    }

    @Override
    public void OooOOOO(RequestOptions options) {
        // Options of another class are first applied onto a fresh GlideRequestOptions, so the
        // stored options keep this subclass.
        if (options instanceof GlideRequestOptions) {
            super.OooOOOO(options);
        } else {
            super.OooOOOO(new GlideRequestOptions().apply(options));
        }
    }

    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.OooOO0();
    }

    public GlideRequestBuilder<Drawable> loadUri(Uri uri) {
        return (GlideRequestBuilder<Drawable>) OooOO0O().Oooo0o0(uri);
    }

    public GlideRequestBuilder<Drawable> loadPath(String path) {
        return (GlideRequestBuilder<Drawable>) OooOO0O().Oooo0oo(path);
    }
}
