package app.core.host.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.core.host.ui.SlideBackConfig
import com.bytedance.android.gaia.activity.slideback.MainSlideBack

/**
 * Base of the container pages: the window is set up (initWindow) before the content view of
 * getLayoutId is set, then init runs. The slide-back helper comes from SlideBackConfig's factory
 * on first use.
 */
abstract class BaseActivity2 : AppCompatActivity() {
    private var slideBack: MainSlideBack? = null

    abstract fun getLayoutId(): Int

    open fun initWindow() {
    }

    open fun init() {
    }

    fun getSlideBackHelper(): MainSlideBack {
        return slideBack ?: SlideBackConfig.slideBackFactory(this).also { slideBack = it }
    }

    fun setSlideBackEnabled(enabled: Boolean) {
        getSlideBackHelper().setSlideable(enabled)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindow()
        setContentView(getLayoutId())
        init()
    }
}
