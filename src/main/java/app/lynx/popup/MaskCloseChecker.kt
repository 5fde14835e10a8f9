package app.lynx.popup

import android.annotation.SuppressLint

@SuppressLint("CI_ByteDanceKotlinRules_Class_Camel_Case")
interface MaskCloseChecker {
    fun canClose(): Boolean
}
