/*
 * Shows a bottom-sheet confirmation dialog and exposes its content, link, cancel and confirm text
 * views for a builder to fill in.
 */
package app.dialog.confirm

import android.content.Context
import android.widget.TextView
import com.bytedance.android.pi.R
import com.google.android.material.bottomsheet.BottomSheetDialog

class ConfirmDialog(context: Context) : BottomSheetDialog(context, R.style.pi_bottom_dialog), DialogControl {

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this must stay
     * above the views below; otherwise findViewById returns null and the !! throws.
     */
    init {
        setContentView(R.layout.confirm_dialog_layout)
    }

    val contentView: TextView = findViewById<TextView>(R.id.tv_content)!!
    val linkView: TextView = findViewById<TextView>(R.id.tv_link)!!
    val cancelButton: TextView = findViewById<TextView>(R.id.btn_cancel)!!
    val confirmButton: TextView = findViewById<TextView>(R.id.btn_confirm)!!

}
