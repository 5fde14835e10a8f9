/*
 * Bottom-sheet fragment that shows a two-row wheel (female, male) and reports the pick through a
 * GenderPickListener. The caller sets listener, and optionally selectedGender, before showing it.
 * When no listener is set, onCreate dismisses at once and onCreateView returns no view.
 * onCreateView maps selectedGender to a wheel row, and onClick maps the row back to a code when OK
 * is pressed. The Cancel button and a system cancel both end in listener.onCancel.
 */
package app.profile.edit

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.profile.binding.WheelPickerBinding
import com.bytedance.android.pi.R
import com.bytedance.android.pi.ui.widget.WheelView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Dialog for choosing a gender.
 */
class GenderSelectionDialog : BottomSheetDialogFragment(), View.OnClickListener {
  companion object {
    /**
     * These are the gender codes exchanged with the listener: wheel row 1 maps to GENDER_MALE and
     * row 0 to GENDER_FEMALE.
     */
    private const val GENDER_MALE = 10
    private const val GENDER_FEMALE = 11
  }

  private lateinit var binding: WheelPickerBinding

  var listener: GenderPickListener? = null

  /**
   * Preselects the wheel; any value other than the two codes, including the default 0, leaves the
   * wheel on its own initial row.
   */
  var selectedGender: Int = 0

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // The cast throws unless super returns a BottomSheetDialog.
    return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
      // Swiping down cannot drag or close the sheet.
      behavior.isDraggable = false
    }
  }

  /**
   * Runs on back presses or outside touches. It is not run by dismiss(), so the Cancel button
   * reports separately.
   */
  override fun onCancel(dialog: DialogInterface) {
    listener?.onCancel()
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.btn_ok -> {
        dismiss()
        // Any row other than 0 counts as male; for example, index 1 gives GENDER_MALE (10).
        listener?.onGenderSelected(if (binding.wheelView.getSeletedIndex() == 0) GENDER_FEMALE else GENDER_MALE)
      }
      R.id.btn_cancel -> {
        dismiss()
        listener?.onCancel()
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (listener == null) {
      dismiss()
      return
    }
    setStyle(STYLE_NORMAL, R.style.UI_BottomSheetDialog)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Without a listener the dialog was already dismissed in onCreate
    if (listener == null) return null

    val contentView: View = inflater.inflate(R.layout.profile_dialog_gender_selection, container, false)
    val cancelButton = contentView.findViewById<TextView>(R.id.btn_cancel)
      ?: throw NullPointerException("Missing required view with ID: " + contentView.resources.getResourceName(R.id.btn_cancel))
    val okButton = contentView.findViewById<TextView>(R.id.btn_ok)
      ?: throw NullPointerException("Missing required view with ID: " + contentView.resources.getResourceName(R.id.btn_ok))
    val wheelView = contentView.findViewById<WheelView>(R.id.wheel_view)
      ?: throw NullPointerException("Missing required view with ID: " + contentView.resources.getResourceName(R.id.wheel_view))
    binding = WheelPickerBinding(contentView as LinearLayout, cancelButton, okButton, wheelView)
    binding.wheelView.setTextColorSelected(0xff0c0d0f.toInt())
    binding.wheelView.setTextColorUnselected(0xff73767a.toInt())
    binding.wheelView.setSelectedBorderColor(0x14000000)
    binding.wheelView.items = mutableListOf(getString(R.string.profile_edit_user_info_label_female), getString(R.string.profile_edit_user_info_label_male))
    val selected = when (selectedGender) {
      GENDER_MALE  -> 1
      GENDER_FEMALE -> 0
      else -> -1
    }
    if (selected >= 0) {
      binding.wheelView.setSeletion(selected)
    }
    // Clicks on both bound views reach onClick, which dispatches on the btn_ok and btn_cancel ids.
    binding.titleView.setOnClickListener(this)
    binding.subtitleView.setOnClickListener(this)

    return binding.rootLayout
  }
}
