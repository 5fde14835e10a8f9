package app.view

import android.view.ViewGroup
import app.slide.preview.SlideBackDelegate
import androidx.appcompat.app.AppCompatActivity

/**
 * 视图工厂注册表
 * 用于存储视图创建的工厂函数
 */
object ViewFactoryRegistry {
    // 工厂函数，返回 SlideBackDelegate 实例
    var viewFactory: ((AppCompatActivity) -> SlideBackDelegate<out ViewGroup?>)? = null
}
