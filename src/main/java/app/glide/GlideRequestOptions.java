/*
 * Narrows Glide's RequestOptions so that each overridden option call returns GlideRequestOptions,
 * by casting what the super method returns. The casts rely on those methods returning this object
 * or a clone of it. GlideRequestManager stores its default options in this type and converts
 * options of any other class into it.
 */
package app.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.Key;

/**
 * Final, so no subclass can change what the casts return.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    /**
     * Glide's apply, returning the narrowed type.
     */
    @Override
    public GlideRequestOptions apply(BaseRequestOptions<?> baseRequestOptions) {
        return (GlideRequestOptions) super.apply(baseRequestOptions);
    }

    @Override
    public GlideRequestOptions decode(Class<?> cls) {
        return (GlideRequestOptions) super.decode(cls);
    }

    /**
     * centerCrop and centerInside are required transformations, while the optional variants skip
     * resource types that have no matching transformation.
     */
    @Override
    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    public GlideRequestOptions useAnimationPool(boolean z) {
        return (GlideRequestOptions) super.useAnimationPool(z);
    }

    @Override
    public GlideRequestOptions skipMemoryCache(boolean z) {
        return (GlideRequestOptions) super.skipMemoryCache(z);
    }

    @Override
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    public GlideRequestOptions error(Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    @Override
    public GlideRequestOptions override(int i, int i2) {
        return (GlideRequestOptions) super.override(i, i2);
    }

    @Override
    public GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public GlideRequestOptions signature(Key decodeFormat) {
        return (GlideRequestOptions) super.signature(decodeFormat);
    }

    @Override
    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestOptions placeholder(Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    @Override
    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    public GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        // A required transformation, as transform(transformation, true) makes it.
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    public <Y> GlideRequestOptions set(Option<Y> option, Y t) {
        return (GlideRequestOptions) super.set(option, t);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public GlideRequestOptions lock() {
        // Only sets the locked flag and returns this.
        return (GlideRequestOptions) super.lock();
    }

}
