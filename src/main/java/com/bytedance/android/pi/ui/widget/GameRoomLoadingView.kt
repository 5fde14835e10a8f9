/*
 * A loading screen that paints a vertical three-colour gradient behind two Lottie animations, a
 * background layer and a foreground layer, each with its own JSON asset and images folder. The
 * animations start when the view is attached or becomes visible, and clearAnimation is called on
 * both when it is detached or hidden. Every one of these paths goes through the lazily created
 * binding.
 */
package com.bytedance.android.pi.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.hybrid.monitor.util.CommonUtils
import app.ui.layout.LottieStateBinding
import app.ui.room.LoadingViewInflater
import com.airbnb.lottie.LottieCompositionFactory

class GameRoomLoadingView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    private val bindingLazy = CommonUtils.viewGroupBinding(this, LoadingViewInflater, true)
    private val binding: LottieStateBinding by bindingLazy
    var gradient: LinearGradient? = null
    val paint = Paint()

    init {
        paint.isAntiAlias = true
        // Starts loading both compositions early. Lottie caches them by asset name, so the later
        // setAnimation calls with the same names can reuse them.
        LottieCompositionFactory.fromAsset(context, "room_loading_bg.json")
        LottieCompositionFactory.fromAsset(context, "room_loading_fg.json")
    }

    fun startAnimations() {
        binding.loadingAnimation.apply {
            scaleX = 2f
            scaleY = 2f
            imageAssetsFolder = "game_loading/bg/images"
            setAnimation("room_loading_bg.json")
            playAnimation()
        }

        binding.idleAnimation.apply {
            scaleX = 2f
            scaleY = 2f
            imageAssetsFolder = "game_loading/fg/images"
            setAnimation("room_loading_fg.json")
            playAnimation()
        }
    }

    /**
     * The gradient is built once, from the height at the first draw, and kept after that. The rect
     * is drawn before super, so the child animations appear on top of it.
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (gradient == null) {
            val startColor = Color.parseColor("#4FDFF2")
            val middleColor = Color.parseColor("#81F3F1")
            val endColor = Color.parseColor("#BDFFF7")

            gradient = LinearGradient(
                0f, 0f, 0f, height.toFloat(),
                intArrayOf(startColor, middleColor, endColor), null, Shader.TileMode.CLAMP
            )
        }
        paint.shader = gradient
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        super.dispatchDraw(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimations()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.loadingAnimation.clearAnimation()
        binding.idleAnimation.clearAnimation()
    }

    /**
     * This also fires when an ancestor's visibility changes. Together with onAttachedToWindow,
     * this means startAnimations can run more than once for the same view.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            startAnimations()
        } else {
            binding.loadingAnimation.clearAnimation()
            binding.idleAnimation.clearAnimation()
        }
    }
}
