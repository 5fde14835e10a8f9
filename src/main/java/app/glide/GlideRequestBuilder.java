/*
 * Narrows Glide's RequestBuilder so that each chained call returns GlideRequestBuilder: every
 * method calls the RequestBuilder method of the same name, or of the name its alias forwards to,
 * and casts the result. The casts rely on those calls returning this builder or a clone of it,
 * which keeps the runtime class. Builders of this type are made by GlideRequestManager.as, so the
 * builders that manager returns chain through these overrides.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.Key;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Passes everything straight to RequestBuilder; transcodeClass sets the resource type the
     * finished request produces, such as Drawable or Bitmap.
     */
    public GlideRequestBuilder(Glide glide, RequestManager requestManager,
                               Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * The drawable is shown when the load fails.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> error(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.error(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        // The same target as applyOptions: RequestBuilder.apply.
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }

    /**
     * Sets the resource class that the data is decoded into.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class<?> cls) {
        return (GlideRequestBuilder<TranscodeType>) super.decode(cls);
    }

    /**
     * Sets how the source image is scaled down before it is decoded.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        // listener replaces the listeners, addListener adds one; transition forwards to addListener.
        return (GlideRequestBuilder<TranscodeType>) super.listener(listener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.addListener(listener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> priority(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
    }

    public GlideRequestBuilder<TranscodeType> applyOptions(BaseRequestOptions<?> options) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }

    public GlideRequestBuilder<TranscodeType> setOption(Key option) {
        // setOption is an alias for signature.
        return (GlideRequestBuilder<TranscodeType>) super.signature(option);
    }

    public GlideRequestBuilder<TranscodeType> setDontAnimate(boolean disable) {
        // setDontAnimate is an alias for skipMemoryCache.
        return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(disable);
    }

    /**
     * Returns a copy with its own options and listener list, so later changes to the copy leave
     * this builder unchanged.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> lock() {
        // Only sets the locked flag and returns this.
        return (GlideRequestBuilder<TranscodeType>) super.lock();
    }

    /**
     * Optional transformations skip resource types that have no matching transformation instead of
     * failing.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterInside() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Uri model) {
        // The Uri, Object and String loads, and loadUri, all go to the super load of their type.
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(String s) {
        return (GlideRequestBuilder<TranscodeType>) super.load(s);
    }

    /**
     * Loads at this fixed width and height in pixels instead of the target's measured size.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Integer i) {
        return (GlideRequestBuilder<TranscodeType>) super.load(i);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalCircleCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        // A required transformation, as transform(transformation, true) makes it.
        return (GlideRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> signature(Key option) {
        return (GlideRequestBuilder<TranscodeType>) super.signature(option);
    }

    public GlideRequestBuilder<TranscodeType> loadUri(Uri model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean disable) {
        return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(disable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> useAnimationPool(boolean disable) {
        return (GlideRequestBuilder<TranscodeType>) super.useAnimationPool(disable);
    }

    public GlideRequestBuilder<TranscodeType> copy2() {
        // copy2 returns the result of centerInside, cast to this type.
        return (GlideRequestBuilder<TranscodeType>) centerInside();
    }

    public GlideRequestBuilder<TranscodeType> transition(RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.addListener(listener);
    }

    public GlideRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }
}
