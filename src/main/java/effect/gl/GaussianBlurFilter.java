/*
 * Applies a separable Gaussian blur on the GPU by running the same fragment shader twice: first
 * across x, then across y on the first pass's output. The blur strength (sigma) comes from the
 * creation options or from later parameter calls. Each change rebuilds a normalized one-sided
 * weight table through updateGaussianWeights and marks it for re-upload. drawFrame writes the
 * per-pass texel offsets into fields, and onSetExtraTextures sends them as uniforms together with
 * the radius, weights and output alpha. For textures larger than a reference pixel count, the
 * sampling step is widened so the visible blur stays similar across resolutions.
 */
package effect.gl;

import android.opengl.GLES20;
import android.os.Bundle;
import effect.Log2;

public class GaussianBlurFilter extends GlDefaultFilter {

    /**
     * The shader writes this value as the output alpha, and the blending enabled in
     * onSetExtraTextures uses it.
     */
    public float alpha = 1.0f;

    public GaussianBlurFilter() {
        super(10);
        mDrawMode = 6;
        Log2.log("TR_GLGaussianBlurFilter", "new GLGaussianBlurFilter,this:" + this);
    }

    @Override
    public int createProgram(Bundle options) {
        super.createProgram(options);
        mWeightsLocation = GLES20.glGetUniformLocation(mProgramId, "gaussianWeights");
        mTexelWidthOffsetLocation = GLES20.glGetUniformLocation(mProgramId, "texelWidthOffset");
        mTexelHeightOffsetLocation = GLES20.glGetUniformLocation(mProgramId, "texelHeightOffset");
        mRadiusLocation = GLES20.glGetUniformLocation(mProgramId, "radius");
        mAlphaLocation = GLES20.glGetUniformLocation(mProgramId, "gaussianAlpha");
        // A missing key yields -1, so it falls back to sigma 2, as does any strength of 1 or
        // below.
        float sigma = options.getFloat("strength", -1);
        if (sigma > 1.0f) {// 默认模糊程度为2
            updateGaussianWeights(sigma);
        } else {
            updateGaussianWeights(2f);
        }
        alpha = options.getFloat("alpha", 1.0f);
        Log2.log("TR_GLGaussianBlurFilter", "GLGaussianBlurFilter init,this:" + this);
        return 0;
    }

    @Override
    public GlTexture drawFrame(GlTexture inputTexture, FilterContext context) {
        // Sigma is clamped to at least 1, and 1 means no blur: the input texture is returned
        // untouched and no pass is drawn.
        if (sigma == 1f) {
            return inputTexture;
        }
        if (mTextureWidth != inputTexture.width || mTextureHeight != inputTexture.height) {
            mTextureWidth = inputTexture.width;
            mTextureHeight = inputTexture.height;
            // 根据分辨率调整模糊范围
            mScaleRatio = (float) Math.sqrt((1.0f * mTextureWidth * mTextureHeight / standardPixels));
            // The ratio is the square root of the texture's pixel count over 320x540, floored at
            // 1. For example, 1280x720 gives sqrt(921600/172800) ≈ 2.31, so each shader step spans
            // about 2.31 pixels, while smaller textures keep a one-pixel step.
            mScaleRatio = Math.max(mScaleRatio, 1f);
            Log2.log("TR_GLGaussianBlurFilter", "tex w:" + mTextureWidth + ",h:" + mTextureHeight + ",ratio:" + mScaleRatio);
        }

        // The first pass blurs along x only, and the second reads its output and blurs along y.
        // Together they give a 2D Gaussian with 2*radius+1 samples per pass.
        texelWidthOffset = 1.0f / inputTexture.width * mScaleRatio;
        texelHeightOffset = 0.0f;
        GlTexture outputTex = super.drawFrame(inputTexture, context);

        texelWidthOffset = 0.0f;
        texelHeightOffset = 1.0f / inputTexture.height * mScaleRatio;
        return super.drawFrame(outputTex, context);
    }

    @Override
    public void setFloatParam(int key, float value) {
        // updateGaussianWeights clamps values outside 1..26, so the stored sigma can differ from
        // the value passed here.
        if (key == 20 && value != sigma) {
            updateGaussianWeights(value);
            Log2.log("TR_GLGaussianBlurFilter", "set strength:" + sigma + ",this:" + this);
        }
    }

    @Override
    public void setCropParams(Bundle params) {
        if (params != null) {
            // Only bundles for this filter type with action 20 change the strength, and missing
            // (-1) or non-positive values are ignored.
            if (mFilterType == params.getInt("effect_type")) {
                Log2.log("TR_GLGaussianBlurFilter", "setOption:" + params.toString() + ",this:" + this);
                if (params.getInt("action") == 20) {
                    float value = params.getFloat("float_value", -1);
                    if (value != sigma && value > 0) {
                        updateGaussianWeights(value);
                        Log2.log("TR_GLGaussianBlurFilter", "set strength:" + sigma + ",this:" + this);
                    }
                }
            }
        }
    }

    private static final float standardPixels = 320 * 540;
    /**
     * It is set once the weights reach the program and cleared whenever they are rebuilt, so the
     * array is uploaded once per change instead of on every pass.
     */
    public boolean weightsUploaded;
    private static final float defaultSigma = 2.0f;
    // 当前纹理大小,大小变化时重新计算缩放比例
    public int mTextureWidth;
    public int mTextureHeight;
    public float mScaleRatio; // 防止过小或过大的分辨率使模糊程度不合适

    public int mWeightsLocation = -1;
    public int mTexelWidthOffsetLocation = -1;
    public int mTexelHeightOffsetLocation = -1;
    public int mRadiusLocation = -1;
    public int mAlphaLocation = -1;

    @Override
    public String getShaderSource(int type) {
        // Only type 11001 gets this fragment shader; every other type comes from the base class.
        if (type != 11001) {
            return super.getShaderSource(type);
        }
        // The array holds 44 weights because the largest sigma, 26, gives radius 43, which needs
        // 43+1 entries. Each output texel sums the center sample and the pairs at ±i steps.
        return "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform float gaussianWeights[44];\n" +
                "uniform int radius;\n" +

                "uniform float texelWidthOffset;\n" +
                "uniform float texelHeightOffset;\n" +

                "uniform float gaussianAlpha;\n" +

                "void main() {\n" +
                "    vec4 sum = texture2D(sTexture, vTextureCoord) * gaussianWeights[0];\n" +
                "    for (int i = 1; i <= radius; i++) {\n" +
                "        vec2 stepOffset = vec2(texelWidthOffset * float(i), texelHeightOffset * float(i));\n" +
                "        sum += texture2D(sTexture, vTextureCoord + stepOffset) * gaussianWeights[i];\n" +
                "        sum += texture2D(sTexture, vTextureCoord - stepOffset) * gaussianWeights[i];\n" +
                "    }\n" +
                "    gl_FragColor = vec4(sum.rgb, gaussianAlpha);\n" +// 设置透明度
                "}\n";
    }

    public int blurRadius;// 高斯模糊半径
    public float texelHeightOffset = 0f;
    public float texelWidthOffset = 0f;
    /**
     * Holds one side of the kernel, with index 0 for the center tap.
     */
    public float[] gaussianWeights;
    public float sigma = defaultSigma;

    @Override
    public int onSetExtraVertexes() {
        // Blending is switched off here and switched back on, with source-alpha blending, when the
        // uniforms are set.
        GLES20.glDisable(GLES20.GL_BLEND);
        return 0;
    }

    @Override
    public int onSetExtraTextures() {
        if (!weightsUploaded) {
            // Only blurRadius+1 entries are sent, matching the indices 0..radius that the shader
            // loop reads.
            GLES20.glUniform1fv(mWeightsLocation, blurRadius + 1, gaussianWeights, 0);
            weightsUploaded = true;
        }
        GLES20.glUniform1i(mRadiusLocation, blurRadius);
        GLES20.glUniform1f(mTexelWidthOffsetLocation, texelWidthOffset);
        GLES20.glUniform1f(mTexelHeightOffsetLocation, texelHeightOffset);

        // 上传 alpha 值并启用Blend
        GLES20.glUniform1f(mAlphaLocation, alpha);
        // When gaussianAlpha is below 1, the blurred result is mixed over what the target already
        // holds; at 1 it replaces it.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        return 0;
    }

    public final void updateGaussianWeights(float sigma) {
        this.sigma = Math.max(Math.min(sigma, 26.0f), 1f);// 最大26,最小1
        // The radius is the distance at which the density 1/(sqrt(2π)σ)·exp(-r²/2σ²) drops to
        // 1/256. For example, σ=2 gives sqrt(-8·ln(5.013/256)) ≈ 5.61, so the radius is 5 and
        // there are six weights.
        blurRadius = (int) Math.floor(Math.sqrt(-2 * Math.pow(this.sigma, 2) * Math.log(Math.sqrt(2 * Math.PI * Math.pow(this.sigma, 2)) * 0.00390625f)));
        Log2.log("TR_GLGaussianBlurFilter", "updateGaussianWeights sigma:" + this.sigma + ",mBlurRadius:" + blurRadius);
        gaussianWeights = new float[blurRadius + 1];// 实际开销中心加N个

        // 根据求解到的blurRadius生成权重
        for (int i = 0; i <= blurRadius; i++) {
            gaussianWeights[i] = (float) (1 / Math.sqrt(2 * Math.PI * Math.pow(this.sigma, 2)) * Math.exp(-Math.pow(i, 2) / (2 * Math.pow(this.sigma, 2))));
        }
        // Normalizing weights，权重和为1
        float sum = gaussianWeights[0];
        for (int i = 1; i <= blurRadius; i++) {
            // Each off-center weight counts twice because the shader samples it on both sides of
            // the center. Dividing by this total makes the whole kernel sum to 1.
            sum += 2 * gaussianWeights[i];
        }
        for (int i = 0; i <= blurRadius; i++) {
            gaussianWeights[i] /= sum;
        }
        // This makes the next onSetExtraTextures upload the new table.
        weightsUploaded = false;
    }
}
