/*
 * Draws an input texture onto a four-vertex triangle-strip quad using a pass-through shader pair
 * compiled by createProgram, which must run before applyFilter or any setter that touches the
 * texture-coordinate buffer. With a FilterContext, applyFilter renders into a pooled texture sized
 * to the cropped input. Without one, it draws into the current framebuffer, choosing the viewport
 * and texture coordinates by mMode: 0 letterboxes, 2 crops the texture to fill, and any other
 * value fills the viewport. Crop, rotation, flip and mode setters all rewrite the shared
 * mTextureBuffer in place. applyTransforms re-applies rotation and flips whenever that buffer has
 * been reset to unrotated coordinates.
 */
package effect.gl;

import android.opengl.GLES20;
import android.os.Bundle;

import app.hybrid.monitor.util.CommonUtils;
import app.util.device.AppUtils;
import effect.Log2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Iterator;

public class GlDefaultFilter extends BaseFilter {

    public FloatBuffer mVertexBuffer, mTextureBuffer;
    /**
     * Corners as x,y,z triples in strip order: bottom-left, bottom-right, top-left, top-right.
     */
    public static float VERTEX_COORDS[] = { -1f, -1f, 0, 1f, -1f, 0, -1f, 1f, 0, 1f, 1f, 0 };
    /**
     * One u,v pair per vertex, in the same corner order as VERTEX_COORDS; indices 0-1 are
     * bottom-left and 6-7 are top-right.
     */
    public static float TEXTURE_COORDS[] = { 0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f };
    /**
     * Viewport size starts at -1 until set through setIntParam keys 10006/10007 or computed in
     * applyFilter.
     */
    public int mViewportX, mViewportY, mViewportWidth = -1, mViewportHeight = -1, mInputWidth, mInputHeight;
    public int mPosHandle, mTexCoordHandle;
    public int mProgramId, mTextureHandle;
    /**
     * Bytes between consecutive vertices: 3 floats of 4 bytes each (12); the texture stride below
     * is 2 floats (8).
     */
    public int mVertexStride = 3 * 4;
    public int mTexCoordStride = 2 * 4;
    public int mByteSize = 4;
    public boolean mClearBeforeDraw = true;
    public int mRotation;
    public boolean mFlipHorizontal, mFlipVertical;
    /**
     * The starting value 1 selects the default branch in applyFilter, which draws over the whole
     * viewport.
     */
    public int mMode = 1;
    /**
     * Share of the leftover space placed before the content when letterboxing or cropping: 0.5
     * centres it, 0 and 1 push it to either end.
     */
    public float mAlignRatio = 0.5f;
    /**
     * Crop rectangle in normalized texture space; the full frame is origin 0,0 with size 1,1.
     */
    public float mCropWidth = 1.0f;
    public float mCropHeight = 1.0f;
    public float mCropX;
    public float mCropY;
    /**
     * Stays null until setCropParams accepts a rectangle; it then holds the crop corners in
     * TEXTURE_COORDS layout.
     */
    public float[] mCropCoords;

    public GlDefaultFilter() {
        this(7);
    }

    public GlDefaultFilter(int filterId) {
        super(filterId);
        // applyFilter skips any input whose target differs from this one.
        mTextureTarget = GLES20.GL_TEXTURE_2D;
    }

    @Override
    public int createProgram(Bundle params) {
        float vertexCoords[] = VERTEX_COORDS;
        float textureCoords[] = TEXTURE_COORDS;
        int vs = AppUtils.compileShader(GLES20.GL_VERTEX_SHADER, getShaderSource(11000));
        int fs = AppUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, getShaderSource(11001));
        // The shaders are deleted below whether or not linking succeeds. GL keeps shaders alive
        // while they are attached, so deleting them here only frees them together with the
        // program.
        int id = GLES20.glCreateProgram();
        if (id != 0) {
            GLES20.glAttachShader(id, vs);
            GLES20.glAttachShader(id, fs);
            GLES20.glLinkProgram(id);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(id, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // On a link failure the program is discarded and id becomes 0, which leads to the
            // exception below.
            if (linkStatus[0] == 0) {
                Log2.log("ShaderHelper", CommonUtils.newBuilderWithText("Error compiling program: ")
                        .append(GLES20.glGetProgramInfoLog(id)).toString());
                GLES20.glDeleteProgram(id);
                id = 0;
            }
        }
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        if (id == 0) {
            throw new RuntimeException("Error creating program.");
        }
        mProgramId = id;
        mTextureHandle = GLES20.glGetUniformLocation(mProgramId, "sTexture");

        // Attribute data must sit in native memory in native byte order for glVertexAttribPointer:
        // 8 floats × 4 = 32 bytes here, 12 × 4 = 48 for the vertices.
        mTextureBuffer = ByteBuffer.allocateDirect(textureCoords.length * mByteSize).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTextureBuffer.put(textureCoords).position(0);

        mVertexBuffer = ByteBuffer.allocateDirect(vertexCoords.length * mByteSize).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVertexBuffer.put(vertexCoords).position(0);

        // Per GL, these locations are -1 if the linked program has no such active attribute.
        mPosHandle = GLES20.glGetAttribLocation(mProgramId, "aPosition");
        mTexCoordHandle = GLES20.glGetAttribLocation(mProgramId, "aTextureCoord");
        return 0;
    }

    // 11000: vertex shader, 11001: fragment shader
    public String getShaderSource(int type) {
        // The vertex shader passes positions through untouched and forwards u,v; the fragment
        // shader samples sTexture at that coordinate.
        switch (type) {
            case 11000:
                return "attribute vec4 aPosition;\n"
                        + "attribute vec4 aTextureCoord;\n"
                        + "varying vec2 vTextureCoord;\n"
                        + "void main() {\n"
                        + "  gl_Position =  aPosition;\n"
                        + "  vTextureCoord = aTextureCoord.xy;\n"
                        + "}\n";
            case 11001:
                return "precision mediump float;\n"
                        + "varying vec2 vTextureCoord;\n"
                        + "uniform sampler2D sTexture;\n"
                        + "void main() {\n"
                        + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                        + "}\n";
        }
        return "";
    }

    @Override
    public GlTexture applyFilter(GlTexture texture, FilterContext context) {
        // On a target mismatch the input is returned as is: nothing is drawn or recycled.
        if (texture.target != mTextureTarget) {
            Log2.log(getClass().getSimpleName(), CommonUtils.newBuilderWithText("error, texture miss match, accept:")
                    .append(mTextureTarget).append(",in:").append(texture.target).toString());
            return texture;
        }
        GlTexture ret = null;
        // Output size is the input scaled by the crop fraction, rounded; for example 1920×1080
        // with crop width 0.5 gives 960×1080.
        int outWidth = Math.round(texture.width * mCropWidth);
        int outHeight = Math.round(texture.height * mCropHeight);
        // Offscreen path: the viewport covers the whole output texture, and the crop corners, when
        // set, replace the texture coordinates.
        if (context != null) {
            mInputWidth = outWidth;
            mInputHeight = outHeight;
            mViewportWidth = outWidth;
            mViewportHeight = outHeight;
            mViewportY = 0;
            mViewportX = 0;
            setFloatArray(13000, mCropCoords);
        } else {
            // w and h are whatever the viewport fields hold before this call. Both ratios below
            // are height over width.
            final int w = mViewportWidth, h = mViewportHeight;
            float ratio = outHeight * 1.0f / outWidth;
            float viewportRatio = h * 1.0f / w;
            switch (mMode) {
                case 0:
                    // fit the viewport to the output aspect ratio
                    if (viewportRatio > ratio) {
                        if (mRotation != 90 && mRotation != 270) {
                            mViewportWidth = w;
                            mViewportHeight = (int) (w * 1.0f * ratio);
                            mViewportX = 0;
                            mViewportY = (int) ((h - mViewportHeight) * mAlignRatio);
                        } else {
                            // At 90 or 270 degrees the content shows sideways, so width is
                            // h×ratio, capped at w, and height is width/ratio; both offsets use
                            // the align ratio.
                            mViewportWidth = Math.min((int) (h * 1.0f * ratio), w);
                            mViewportHeight = (int) (mViewportWidth * 1.0f / ratio);
                            mViewportX = (int) ((w - mViewportWidth) * mAlignRatio);
                            mViewportY = (int) ((h - mViewportHeight) * mAlignRatio);
                        }
                    } else {
                        if (mRotation != 90 && mRotation != 270) {
                            // Viewport wider than the content: full height, width h/ratio,
                            // leftover width split by mAlignRatio.
                            mViewportWidth = (int) (h * 1.0f / ratio);
                            mViewportHeight = h;
                            mViewportX = (int) ((w - mViewportWidth) * mAlignRatio);
                            mViewportY = 0;
                        } else {
                            mViewportHeight = Math.min((int) (w * 1.0f / ratio), h);
                            mViewportWidth = (int) (mViewportHeight * 1.0f * ratio);
                            mViewportX = (int) ((w - mViewportWidth) * mAlignRatio);
                            mViewportY = (int) ((h - mViewportHeight) * mAlignRatio);
                        }
                    }
                    // The buffer already carries rotation and flips, so they are reapplied only
                    // when crop corners overwrote it; reapplying without a crop would rotate
                    // twice.
                    setFloatArray(13000, mCropCoords);
                    if (mCropCoords != null) {
                        applyTransforms();
                    }
                    break;
                case 2:
                    // keep the full viewport and crop the texture coordinates instead
                    mViewportWidth = w;
                    mViewportHeight = h;
                    mViewportY = 0;
                    mViewportX = 0;
                    if (mRotation != 90 && mRotation != 270) {
                        if (viewportRatio > ratio) {
                            float ratioTemp = 1 - ratio / viewportRatio;
                            mTextureBuffer.put(0, mCropX + mCropWidth * ratioTemp * mAlignRatio);
                            mTextureBuffer.put(1, mCropY);
                            mTextureBuffer.put(2, mCropX + mCropWidth * (1 - ratioTemp * (1 - mAlignRatio)));
                            mTextureBuffer.put(5, mCropY + mCropHeight);
                        } else {
                            float ratioTemp = 1 - viewportRatio / ratio;
                            mTextureBuffer.put(0, mCropX);
                            mTextureBuffer.put(1, mCropY + mCropHeight * ratioTemp * mAlignRatio);
                            mTextureBuffer.put(2, mCropX + mCropWidth);
                            mTextureBuffer.put(5, (1 - ratioTemp * (1 - mAlignRatio)) * mCropHeight + mCropY);
                        }
                    } else {
                        // Content shown sideways uses width over height, and the axis that is cut
                        // in texture space swaps between u and v.
                        float rotatedRatio = outWidth * 1.0f / outHeight;
                        if (viewportRatio > rotatedRatio) {
                            float ratioTemp = 1 - rotatedRatio / viewportRatio;
                            mTextureBuffer.put(0, mCropX);
                            mTextureBuffer.put(1, mCropY + mCropHeight * ratioTemp * mAlignRatio);
                            mTextureBuffer.put(2, mCropX + mCropWidth);
                            mTextureBuffer.put(5, (1 - ratioTemp * (1 - mAlignRatio)) * mCropHeight + mCropY);
                        } else {
                            float ratioTemp = 1 - viewportRatio / rotatedRatio;
                            mTextureBuffer.put(0, mCropX + mCropWidth * ratioTemp * mAlignRatio);
                            mTextureBuffer.put(1, mCropY);
                            mTextureBuffer.put(2, mCropX + mCropWidth * (1 - ratioTemp * (1 - mAlignRatio)));
                            mTextureBuffer.put(5, mCropY + mCropHeight);
                        }
                    }
                    // Only the bottom-left u,v, bottom-right u and top-left v were computed. The
                    // other four entries copy them, giving an axis-aligned rectangle.
                    mTextureBuffer.put(3, mTextureBuffer.get(1));
                    mTextureBuffer.put(4, mTextureBuffer.get(0));
                    mTextureBuffer.put(6, mTextureBuffer.get(2));
                    mTextureBuffer.put(7, mTextureBuffer.get(5));

                    // All eight entries were just rewritten unrotated, so rotation and flips must
                    // be reapplied.
                    applyTransforms();
                    break;
                default:
                    mViewportWidth = w;
                    mViewportHeight = h;
                    mViewportY = 0;
                    mViewportX = 0;
                    // Same crop handling as mode 0, but the viewport is left at full size.
                    setFloatArray(13000, mCropCoords);
                    if (mCropCoords != null) {
                        applyTransforms();
                    }
                    break;
            }
        }

        if (context != null) {
            // A zero size is only logged; the texture is still allocated with that size.
            if (mInputWidth == 0 || mInputHeight == 0) {
                Log2.log("TR_GLDefaultFilter", CommonUtils.newBuilderWithText("error width or height, w:")
                        .append(mInputWidth).append(" h:").append(mInputHeight).toString());
            }
            TexturePool pool = mRenderContext.texturePool;
            int width = mInputWidth;
            int height = mInputHeight;
            // A pooled texture of exactly the output size is taken out of the pool and reused
            // without reallocation.
            Iterator<GlTexture> iterator = pool.textures.iterator();
            while (iterator.hasNext()) {
                GlTexture cached = iterator.next();
                if (width == cached.width && height == cached.height) {
                    iterator.remove();
                    ret = cached;
                    break;
                }
            }
            if (ret == null) {
                // no pooled texture of this size: reuse the id of any pooled one or create a new one
                GlTexture unused = pool.textures.poll();
                // A polled texture keeps its id, but glTexImage2D with null data reallocates its
                // storage at the new size, leaving the contents undefined.
                int textureId = unused == null ? AppUtils.createGlTexture(GLES20.GL_TEXTURE_2D) : unused.textureId;
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                ret = new GlTexture(pool, textureId, width, height, GLES20.GL_TEXTURE_2D);
                Log2.log("TR_EffectTextureManager",
                        CommonUtils.newBuilderWithText("genTexture:").append(ret.toString()).toString());
            }
            // The context receives the output texture id before anything is drawn.
            context.setOutputTexture(ret.textureId);
        }
        // draw texture
        GLES20.glUseProgram(mProgramId);
        // Clears to transparent black (all zeros) unless setIntParam key 10010 turned clearing
        // off.
        if (mClearBeforeDraw) {
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        GLES20.glViewport(mViewportX, mViewportY, mViewportWidth, mViewportHeight);

        // Earlier puts, such as setFloatArray, leave the position past the data.
        // glVertexAttribPointer reads from the current position, so it is reset to 0 first.
        mVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(mPosHandle, 3, GLES20.GL_FLOAT, false, mVertexStride, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mPosHandle);

        mTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, mTexCoordStride, mTextureBuffer);
        GLES20.glEnableVertexAttribArray(mTexCoordHandle);

        // The input is bound to texture unit 0, and the sampler uniform is pointed at that unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mTextureTarget, texture.textureId);
        GLES20.glUniform1i(mTextureHandle, 0);
        // Runs after unit 0 is bound and before the draw, so subclasses can bind more units.
        // onSetExtraVertexes runs after the draw.
        onSetExtraTextures();

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        onSetExtraVertexes();

        // Unbinding and disabling the attributes keeps later draws by other programs from picking
        // up this state.
        GLES20.glBindTexture(mTextureTarget, 0);
        GLES20.glDisableVertexAttribArray(mPosHandle);
        GLES20.glDisableVertexAttribArray(mTexCoordHandle);

        mEngine.setOption(19, filterId, 1);

        // release the input texture
        texture.recycle();

        // Detaches the color attachment and binds the default framebuffer 0.
        if (context != null) {
            // unbind framebuffer
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, 0 /* texture */, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        return ret;
    }

    public int onSetExtraTextures() {
        // subclasses can set extra textures
        return 0;
    }

    public int onSetExtraVertexes() {
        // subclasses can set extra vertexes
        return 0;
    }

    @Override
    public BaseFilter release() {
        // The program is deleted only if createProgram stored a nonzero id.
        if (mProgramId > 0) {
            GLES20.glDeleteProgram(mProgramId);
        }
        // The next filter is read before onRelease runs, and is returned so the caller can
        // continue down the chain.
        BaseFilter ret = mNextFilter;
        onRelease();
        return ret;
    }

    @Override
    public void setFloatParam(int key, float value) {
        // Only key 27 (align ratio) is handled; other keys are ignored and not passed to the
        // superclass.
        switch (key) {
            case 27:
                mAlignRatio = value;
                break;
            default:
                break;
        }
    }

    @Override
    public void setIntParam(int key, int value) {
        switch (key) {
            case 10006:
                mViewportWidth = value;
                break;
            case 10007:
                mViewportHeight = value;
                break;
            case 10008:
                mViewportX = value;
                break;
            case 10009:
                mViewportY = value;
                break;
            case 26:
                // crop mode
                if (mMode != value) {
                    mTextureBuffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * mByteSize).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    mTextureBuffer.put(TEXTURE_COORDS).position(0);
                    mMode = value;
                    applyTransforms();
                }
                break;
            case 10010:
                mClearBeforeDraw = value == 1;
                break;
            case 29:
                // rotation
                if (mRotation != value) {
                    // Rotates by the difference, since the buffer already holds the old rotation.
                    // For example, 90 to 270 rotates by 180, and 270 to 90 gives −180, which
                    // rotateTexCoords turns into 180.
                    rotateTexCoords(mTextureBuffer, value - mRotation);
                    mRotation = value;
                }
                break;
            case 30:
                // horizontal flip
                if (mFlipHorizontal != (value > 0)) {
                    mFlipHorizontal = value > 0;
                    flipTexCoords(30, mTextureBuffer);
                }
                break;
            case 31:
                // vertical flip
                if (mFlipVertical != (value > 0)) {
                    mFlipVertical = value > 0;
                    flipTexCoords(31, mTextureBuffer);
                }
                break;
            default:
                super.setIntParam(key, value);
                break;
        }
    }

    /**
     * Copies the current coordinates into a scratch buffer and writes the swapped pairs into
     * mTextureBuffer, whichever buffer was passed in. texCoords must hold at most eight floats.
     */
    public final void flipTexCoords(int flip, FloatBuffer texCoords) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * mByteSize).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoords.rewind();
        buffer.put(texCoords);
        texCoords.rewind();
        buffer.flip();
        // Horizontal flip swaps left and right corners: the defaults (0,0),(1,0),(0,1),(1,1)
        // become (1,0),(0,0),(1,1),(0,1). Key 31 swaps the bottom row with the top row.
        if (flip == 30) {
            mTextureBuffer.put(0, buffer.get(2));
            mTextureBuffer.put(1, buffer.get(3));
            mTextureBuffer.put(2, buffer.get(0));
            mTextureBuffer.put(3, buffer.get(1));
            mTextureBuffer.put(4, buffer.get(6));
            mTextureBuffer.put(5, buffer.get(7));
            mTextureBuffer.put(6, buffer.get(4));
            mTextureBuffer.put(7, buffer.get(5));
        } else if (flip == 31) {
            mTextureBuffer.put(0, buffer.get(4));
            mTextureBuffer.put(1, buffer.get(5));
            mTextureBuffer.put(2, buffer.get(6));
            mTextureBuffer.put(3, buffer.get(7));
            mTextureBuffer.put(4, buffer.get(0));
            mTextureBuffer.put(5, buffer.get(1));
            mTextureBuffer.put(6, buffer.get(2));
            mTextureBuffer.put(7, buffer.get(3));
        } else {
            // For any other key the copied coordinates are written back unchanged.
            mTextureBuffer.put(buffer).position(0);
        }
        buffer.clear();
    }

    public final void rotateTexCoords(FloatBuffer texCoords, int rotation) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * mByteSize).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoords.rewind();
        buffer.put(texCoords);
        texCoords.rewind();
        buffer.flip();

        // Negative angles wrap once, so −90 becomes 270. Angles that do not resolve to 90, 180 or
        // 270 leave the coordinates unchanged.
        int r = rotation;
        if (r < 0) {
            r += 360;
        }
        // Shifts each corner's u,v one step around the quad. From the defaults, bottom-left gets
        // (1,0), bottom-right (1,1), top-left (0,0) and top-right (0,1).
        if (r == 90) {
            mTextureBuffer.put(0, buffer.get(2));
            mTextureBuffer.put(1, buffer.get(3));
            mTextureBuffer.put(2, buffer.get(6));
            mTextureBuffer.put(3, buffer.get(7));
            mTextureBuffer.put(4, buffer.get(0));
            mTextureBuffer.put(5, buffer.get(1));
            mTextureBuffer.put(6, buffer.get(4));
            mTextureBuffer.put(7, buffer.get(5));
        } else if (r == 180) {
            mTextureBuffer.put(0, buffer.get(6));
            mTextureBuffer.put(1, buffer.get(7));
            mTextureBuffer.put(2, buffer.get(4));
            mTextureBuffer.put(3, buffer.get(5));
            mTextureBuffer.put(4, buffer.get(2));
            mTextureBuffer.put(5, buffer.get(3));
            mTextureBuffer.put(6, buffer.get(0));
            mTextureBuffer.put(7, buffer.get(1));
        } else if (r == 270) {
            mTextureBuffer.put(0, buffer.get(4));
            mTextureBuffer.put(1, buffer.get(5));
            mTextureBuffer.put(2, buffer.get(0));
            mTextureBuffer.put(3, buffer.get(1));
            mTextureBuffer.put(4, buffer.get(6));
            mTextureBuffer.put(5, buffer.get(7));
            mTextureBuffer.put(6, buffer.get(2));
            mTextureBuffer.put(7, buffer.get(3));
        } else {
            mTextureBuffer.put(buffer).position(0);
        }
        buffer.clear();
    }

    /**
     * Applies the absolute rotation, then the horizontal flip, then the vertical flip. The buffer
     * must hold unrotated coordinates first, or the transforms stack.
     */
    public final void applyTransforms() {
        if (mRotation != 0) {
            rotateTexCoords(mTextureBuffer, mRotation);
        }
        if (mFlipHorizontal) {
            flipTexCoords(30, mTextureBuffer);
        }
        if (mFlipVertical) {
            flipTexCoords(31, mTextureBuffer);
        }
    }

    @Override
    public void setCropParams(Bundle params) {
        if (params == null) {
            return;
        }
        int id = params.getInt("action", -1);
        int type = params.getInt("effect_type", -1);
        // Only effect type 11 with action 21, 28 or 35 changes the crop. For example, x 0.6 with
        // width 0.6 is clamped below to width 0.4 so the rectangle ends at 1.
        if (type == 11 && (id == 21 || id == 28 || id == 35)) {
            float w = params.getFloat("width", 1);
            float h = params.getFloat("height", 1);
            float l = params.getFloat("x", 0);
            float t = params.getFloat("y", 0);
            // An origin outside 0..1 or a non-positive size is ignored, and the existing crop
            // stays.
            if (l > 1 || l < 0 || t > 1 || t < 0 || w <= 0 || h <= 0) {
                return;
            }
            // Identical values return early, so mCropCoords is not rebuilt.
            if (t != mCropY || l != mCropX || w != mCropWidth || h != mCropHeight) {
                mCropWidth = w;
                mCropHeight = h;
                mCropX = l;
                mCropY = t;
            } else {
                return;
            }
            if (l < 0) {
                l = 0;
            }
            mCropX = l;
            if (t < 0) {
                t = 0;
            }
            mCropY = t;
            if (l + w > 1) {
                w = 1 - l;
            }
            mCropWidth = w;
            if (t + h > 1) {
                h = 1 - t;
            }
            mCropHeight = h;
            // Corner order matches TEXTURE_COORDS. The texture buffer itself is only updated on
            // the next applyFilter.
            mCropCoords = new float[]{l, t,
                    l + w, t,
                    l, t + h,
                    l + w, t + h};
            Log2.log("TR_GLDefaultFilter", "param set success, bundle:" + params);
        }
    }

    @Override
    public void setFloatArray(int key, float[] values) {
        switch (key) {
            case 13000:
                // texture coordinates
                if (values != null) {
                    // Writes from index 0 and leaves the position after the written floats. Other
                    // keys go to the next filter, if there is one.
                    mTextureBuffer.position(0);
                    mTextureBuffer.put(values);
                }
                break;
            default:
                if (mNextFilter != null) {
                    mNextFilter.setFloatArray(key, values);
                }
                break;
        }
    }

    public void resetCrop() {
        // A full-frame crop turns mCropCoords into an identity rectangle rather than null. If the
        // crop is already full frame, setCropParams changes nothing, but the message is still
        // logged.
        Bundle params = new Bundle();
        params.putInt("action", 21);
        params.putInt("effect_type", 11);
        params.putFloat("width", 1.0f);
        params.putFloat("height", 1.0f);
        params.putFloat("x", 0.0f);
        params.putFloat("y", 0.0f);
        setCropParams(params);
        Log2.log("TR_GLDefaultFilter", "reset crop params");
    }
}
