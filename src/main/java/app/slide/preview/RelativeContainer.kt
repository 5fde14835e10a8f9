package app.slide.preview

import android.content.Context
import android.widget.RelativeLayout

/**
 * 视图容器基类
 * 扩展RelativeLayout
 */
open class RelativeContainer /**
 * 构造方法（保护级别，子类可访问）
 */
protected constructor(context: Context) : RelativeLayout(context)
