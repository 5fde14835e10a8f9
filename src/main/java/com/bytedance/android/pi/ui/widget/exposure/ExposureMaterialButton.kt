package com.bytedance.android.pi.ui.widget.exposure

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.R
import com.google.android.material.button.MaterialButton

/**
 * The MaterialButton of the detail screens' layouts (DetailBinding.btnSubmit), inflated with the
 * theme's materialButtonStyle like a plain MaterialButton.
 */
open class ExposureMaterialButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialButtonStyle
) : MaterialButton(context, attrs, defStyleAttr)
