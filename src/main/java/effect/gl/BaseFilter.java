package effect.gl;

import android.os.Bundle;

/**
 * One GL filter of a render chain. A filter draws its input texture and hands the result on;
 * parameters it does not handle go on to mNextFilter.
 */
public abstract class BaseFilter {
    /** The filter id (1..10, see AppUtils.createProvider); also the effect type it answers to. */
    public final int filterId;
    public int mFilterType;
    /** The texture target this filter samples (GL_TEXTURE_2D or the external OES target). */
    public int mTextureTarget;
    /** The GL primitive the filter draws with. */
    public int mDrawMode;
    public BaseFilter mNextFilter;
    public RenderContext mRenderContext;
    public FilterEngine mEngine;

    public BaseFilter(int filterId) {
        this.filterId = filterId;
        this.mFilterType = filterId;
    }

    /** Compiles and links the filter's program; returns 0 on success. */
    public abstract int createProgram(Bundle params);

    /** Draws texture with this filter; the base filter passes it through unchanged. */
    public GlTexture applyFilter(GlTexture texture, FilterContext context) {
        return texture;
    }

    /** One pass of this filter over texture; multi-pass filters override it. */
    public GlTexture drawFrame(GlTexture texture, FilterContext context) {
        return applyFilter(texture, context);
    }

    /** Frees what the filter holds and returns the next filter of the chain. */
    public BaseFilter release() {
        onRelease();
        return mNextFilter;
    }

    /** Called once when the filter is released. */
    public void onRelease() {
    }

    public void setFloatParam(int key, float value) {
        if (mNextFilter != null) {
            mNextFilter.setFloatParam(key, value);
        }
    }

    public void setIntParam(int key, int value) {
        if (mNextFilter != null) {
            mNextFilter.setIntParam(key, value);
        }
    }

    public void setFloatArray(int key, float[] values) {
        if (mNextFilter != null) {
            mNextFilter.setFloatArray(key, values);
        }
    }

    public void setCropParams(Bundle params) {
        if (mNextFilter != null) {
            mNextFilter.setCropParams(params);
        }
    }
}
