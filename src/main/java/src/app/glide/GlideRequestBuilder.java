package app.glide;

import android.content.Context;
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

import j.e.a.p.n_2;

/**
 * Builder whose overrides cast each super result back to GlideRequestBuilder, so chains keep this
 * type. The casts hold only while the super methods return this builder or a clone of this class.
 * The plain-named methods are aliases for the coded ones.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    public GlideRequestBuilder(Glide glide, RequestManager requestManager,
                               Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public BaseRequestOptions OooO(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.OooO(drawable);
    }

    @Override
    public BaseRequestOptions OooO00o(BaseRequestOptions options) {
        // OooO00o is routed to OooOooO_2, the same target as applyOptions and the OooOooO_2
        // override.
        return (GlideRequestBuilder<TranscodeType>) super.OooOooO_2(options);
    }

    @Override
    public BaseRequestOptions OooO0o(Class cls) {
        return (GlideRequestBuilder<TranscodeType>) super.OooO0o(cls);
    }

    @Override
    public BaseRequestOptions OooO0oO(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.OooO0oO(diskCacheStrategy);
    }

    @Override
    public BaseRequestOptions OooO0oo(DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.OooO0oo(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Oooo0OO(RequestListener<TranscodeType> listener) {
        // Oooo0OO and OooOoo both take a listener; transition forwards to OooOoo.
        return (GlideRequestBuilder<TranscodeType>) super.Oooo0OO(listener);
    }

    @Override
    public RequestBuilder OooOoo(RequestListener listener) {
        return (GlideRequestBuilder<TranscodeType>) super.OooOoo(listener);
    }

    @Override
    public BaseRequestOptions OooOOo(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.OooOOo(priority);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> OooO0o0_2() {
        return (GlideRequestBuilder<TranscodeType>) super.OooO0o0_2();
    }

    public GlideRequestBuilder<TranscodeType> applyOptions(BaseRequestOptions<?> options) {
        return (GlideRequestBuilder<TranscodeType>) super.OooOooO_2(options);
    }

    public GlideRequestBuilder<TranscodeType> setOption(n_2 option) {
        // setOption is an alias for OooOo0O.
        return (GlideRequestBuilder<TranscodeType>) super.OooOo0O(option);
    }

    public GlideRequestBuilder<TranscodeType> setDontAnimate(boolean disable) {
        // setDontAnimate is an alias for OooOo0o.
        return (GlideRequestBuilder<TranscodeType>) super.OooOo0o(disable);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Clones through OooO0o0_2 rather than Object.clone.
        return OooO0o0_2();
    }

    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.OooO0oO(diskCacheStrategy);
    }

    @Override
    public BaseRequestOptions OooOO0O() {
        // Sets the OooOoO flag directly and returns this; no super method is called.
        OooOoO = true;
        return this;
    }

    @Override
    public BaseRequestOptions OooOO0o() {
        return (GlideRequestBuilder<TranscodeType>) super.OooOO0o();
    }

    @Override
    public BaseRequestOptions OooOOO() {
        return (GlideRequestBuilder<TranscodeType>) super.OooOOO();
    }

    @Override
    public RequestBuilder Oooo0o0(Uri model) {
        // The Uri, Object and String loads, and loadUri, all go through Oooo rather than the super
        // method of the same name.
        return (GlideRequestBuilder<TranscodeType>) Oooo(model);
    }

    @Override
    public RequestBuilder Oooo0oO(Object model) {
        return (GlideRequestBuilder<TranscodeType>) Oooo(model);
    }

    @Override
    public RequestBuilder Oooo0oo(String s) {
        return (GlideRequestBuilder<TranscodeType>) Oooo(s);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> OooOOOo(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.OooOOOo(width, height);
    }

    @Override
    public RequestBuilder Oooo0o(Integer i) {
        return (GlideRequestBuilder<TranscodeType>) super.Oooo0o(i);
    }

    @Override
    public BaseRequestOptions OooOOO0() {
        return (GlideRequestBuilder<TranscodeType>) super.OooOOO0();
    }

    @Override
    public BaseRequestOptions OooOo(Transformation transformation) {
        // Calls OooOoO0 with true rather than a super method of the same name.
        return (GlideRequestBuilder<TranscodeType>) OooOoO0(transformation, true);
    }

    @Override
    public BaseRequestOptions OooOo0(Option option, Object value) {
        return (GlideRequestBuilder<TranscodeType>) super.OooOo0(option, value);
    }

    @Override
    public BaseRequestOptions OooOo0O(n_2 option) {
        return (GlideRequestBuilder<TranscodeType>) super.OooOo0O(option);
    }

    public GlideRequestBuilder<TranscodeType> loadUri(Uri model) {
        return (GlideRequestBuilder<TranscodeType>) Oooo(model);
    }

    @Override
    public BaseRequestOptions OooOo0o(boolean disable) {
        return (GlideRequestBuilder<TranscodeType>) super.OooOo0o(disable);
    }

    @Override
    public BaseRequestOptions OooOoo0(boolean disable) {
        return (GlideRequestBuilder<TranscodeType>) super.OooOoo0(disable);
    }

    @Override
    public RequestBuilder OooOooO_2(BaseRequestOptions options) {
        return (GlideRequestBuilder<TranscodeType>) super.OooOooO_2(options);
    }

    public GlideRequestBuilder<TranscodeType> copy2() {
        // copy2 returns the result of OooO0Oo, cast to this type.
        return (GlideRequestBuilder<TranscodeType>) OooO0Oo();
    }

    public GlideRequestBuilder<TranscodeType> transition(RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder<TranscodeType>) super.OooOoo(listener);
    }

    public GlideRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.OooOOo0(drawable);
    }
}
