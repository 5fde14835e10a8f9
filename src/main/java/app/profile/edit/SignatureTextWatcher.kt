/*
 * Enforces a 50-character signature limit after each edit. Over the limit, it disables the Done
 * button and shows a length counter. It then adjusts the bottom padding of secondInput and asks
 * the activity to recompute save state.
 */
package app.profile.edit

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.profile.edit.UserInfoEditActivity

class SignatureTextWatcher(private val activity: UserInfoEditActivity) : TextWatcher {
  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

  override fun afterTextChanged(s: Editable?) {
    s ?: return
    val length = s.length
    // For example, 51 characters disable Done and show "51/50", while exactly 50 still counts as
    // within the limit.
    val beyond50 = length > 50
    activity.binding.btnDone.isEnabled = !beyond50
    if (beyond50) {
      activity.binding.signatureTextNum.text = "${length}/50"
      activity.binding.signatureTextNum.visibility = View.VISIBLE
    } else {
      activity.binding.signatureTextNum.visibility = View.GONE
    }
    val secondInput = activity.binding.secondInput

    // From three lines on and over the limit, pad the bottom by 38dp; otherwise mirror the top padding
    if (secondInput.lineCount >= 3 && beyond50){
      secondInput.setPaddingRelative(secondInput.paddingStart,
          secondInput.paddingTop ,
          secondInput.paddingEnd,
          CommonUtils.dpToPx(CommonUtils.getAppContext(), 38))
    }
    else {
      // Resetting the bottom padding to the top padding also undoes an earlier 38dp padding once
      // the text shrinks or drops below three lines.
      secondInput.setPaddingRelative(secondInput.paddingStart,
          secondInput.paddingTop,
          secondInput.paddingEnd,
          secondInput.paddingTop)
    }
    activity.updateSaveState()
  }
}
