/*
 * Shows the verify-code resend countdown. Each tick writes the remaining seconds into the
 * countdown text, and at zero it swaps that text for the resend button.
 */
package account.login

import android.view.View
import com.bytedance.android.pi.R
import com.bytedance.android.pi.account.databinding.PhoneVerifyCodeLoginFragmentBinding

internal class CountDownDisplay
(
  private val binding: PhoneVerifyCodeLoginFragmentBinding,
  private val owner: PhoneVerifyCodeLoginFragment
) : VerifyCodeCountDown.TickListener {

  override fun onTick(seconds: Long) {
    binding.inputVerifyCodeCountDownTextView.apply {
      text = owner.resources.getString(R.string.login_resend_verify_code_count_down, seconds)
      // Above zero the countdown is shown and the resend button is hidden. At 0 the two swap, so
      // exactly one of them is visible after each tick.
      visibility = if (seconds > 0) View.VISIBLE else View.GONE
    }
    binding.inputVerifyCodeResendButton.apply {
      visibility = if (seconds > 0) View.GONE else View.VISIBLE
    }
  }
}
