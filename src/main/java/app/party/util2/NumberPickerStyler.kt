/*
 * Restyles a NumberPicker's selection divider by writing its private fields through reflection. It
 * sets the divider to a party_time_picker_bg ColorDrawable and its height to about half a
 * density-independent pixel.
 */
package app.party.util2

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.widget.NumberPicker
import androidx.core.content.ContextCompat
import com.bytedance.android.pi.R
import java.lang.reflect.Field

/**
 * 共享工具类，用于处理NumberPicker的公共样式设置
 */
object NumberPickerStyler {
    /**
     * 设置NumberPicker的分隔线样式
     * @param picker 需要设置样式的NumberPicker
     * @param context 上下文
     */
    fun applyDividerStyle(picker: NumberPicker, context: Context) {
        var field: Field
        val fields = NumberPicker::class.java.declaredFields
        // Fields are scanned in declared order. The loop returns as soon as
        // mSelectionDividerHeight is handled, whether or not the write succeeded, so fields after
        // it are never visited.
        for (f in fields) {
            field = f
            if (field.name == "mSelectionDivider") {
                field.isAccessible = true
                val colorDrawable = ColorDrawable(ContextCompat.getColor(context, R.color.party_time_picker_bg))
                try {
                    field.set(picker, colorDrawable)
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }
            }
            // Each field other than the height field triggers an invalidate and the loop moves on.
            if (field.getName() != "mSelectionDividerHeight") {
                picker.invalidate()
                continue
            }
            field.isAccessible = true
            try {
                // The height is in pixels: density 3.0 gives round(1.5) = 2 px, and density 2.0
                // gives 1 px.
                field.set(picker, Math.round(0.5f * context.resources.displayMetrics.density))
                return
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        }
    }
}
