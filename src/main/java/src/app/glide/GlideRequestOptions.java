package app.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import j.e.a.p.n_2;

/**
 * Each override calls the matching super method and casts the result back, so chained calls keep
 * the GlideRequestOptions type. A cast holds only while the super method returns this object or a
 * copy of this class.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Clones through OooO0o0_2 rather than Object.clone.
        return (GlideRequestOptions) super.OooO0o0_2();
    }

    /**
     * Public name for OooO00o that returns the narrowed type.
     */
    public GlideRequestOptions apply(BaseRequestOptions<?> baseRequestOptions) {
        return (GlideRequestOptions) super.OooO00o(baseRequestOptions);
    }

    @Override
    public BaseRequestOptions OooO0o(Class cls) {
        return (GlideRequestOptions) super.OooO0o(cls);
    }

    @Override
    public BaseRequestOptions OooO0o0_2() {
        return (GlideRequestOptions) super.OooO0o0_2();
    }

    @Override
    public BaseRequestOptions OooO0OO() {
        return (GlideRequestOptions) super.OooO0OO();
    }

    @Override
    public BaseRequestOptions OooO0Oo() {
        return (GlideRequestOptions) super.OooO0Oo();
    }

    @Override
    public BaseRequestOptions OooOoo0(boolean z) {
        return (GlideRequestOptions) super.OooOoo0(z);
    }

    @Override
    public BaseRequestOptions OooOo0o(boolean z) {
        return (GlideRequestOptions) super.OooOo0o(z);
    }

    @Override
    public BaseRequestOptions OooO00o(BaseRequestOptions baseRequestOptions) {
        return (GlideRequestOptions) super.OooO00o(baseRequestOptions);
    }

    @Override
    public BaseRequestOptions OooOOO() {
        return (GlideRequestOptions) super.OooOOO();
    }

    @Override
    public BaseRequestOptions OooO(Drawable drawable) {
        return (GlideRequestOptions) super.OooO(drawable);
    }

    @Override
    public BaseRequestOptions OooOOOo(int i, int i2) {
        return (GlideRequestOptions) super.OooOOOo(i, i2);
    }

    @Override
    public BaseRequestOptions OooOOO0() {
        return (GlideRequestOptions) super.OooOOO0();
    }

    @Override
    public BaseRequestOptions OooOo0O(n_2 decodeFormat) {
        return (GlideRequestOptions) super.OooOo0O(decodeFormat);
    }

    @Override
    public BaseRequestOptions OooOO0o() {
        return (GlideRequestOptions) super.OooOO0o();
    }

    @Override
    public BaseRequestOptions OooOOo0(Drawable drawable) {
        return (GlideRequestOptions) super.OooOOo0(drawable);
    }

    @Override
    public BaseRequestOptions OooOOo(Priority priority) {
        return (GlideRequestOptions) super.OooOOo(priority);
    }

    @Override
    public BaseRequestOptions OooO0oo(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.OooO0oo(strategy);
    }

    @Override
    public BaseRequestOptions OooOo(Transformation transformation) {
        // Calls OooOoO0 with true rather than a super method of the same name.
        return (GlideRequestOptions) OooOoO0(transformation, true);
    }

    @Override
    public BaseRequestOptions OooOo0(Option option, Object t) {
        return (GlideRequestOptions) super.OooOo0(option, t);
    }

    @Override
    public BaseRequestOptions OooO0oO(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.OooO0oO(diskCacheStrategy);
    }

    @Override
    public BaseRequestOptions OooOO0O() {
        // Sets the OooOoO flag directly and returns this; no super method is called.
        OooOoO = true;
        return this;
    }

}
