/*
 * Builds the two halves of a phone-binding screen: a phone-number entry view and a
 * verification-code entry view. It sends their clicks to a presenter. createTopView and
 * createBottomView must run before showPhoneInput, showCountDown or onClick, because those read
 * the lateinit bindings they set. The phone field's watcher caches the number and enables submit
 * at 11 characters. The code field's watcher enables verify only for four digits and then binds by
 * itself. Requesting or resending a code records the current time on the presenter and sends the
 * number through AccountApiHolder.
 */
package app.account.bindphone

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import j.g.a.g.account.binding.PhoneInputBinding
import j.g.a.g.account.binding.VerifyCodeBinding
import app.account.douyinauth.AccountApiHolder
import app.account.douyinauth.PhoneBindCodeCallback
import app.hybrid.monitor.util.CommonUtils
import app.im.avatar.EditTextWatcher
import com.bytedance.android.pi.R

class BindPhoneInputView(
    val presenter: PhoneBindPresenter
) : VerifyCodeView {

  lateinit var inputCodeVB: VerifyCodeBinding
  lateinit var inputPhoneVB: PhoneInputBinding

  /**
   * Written by the phone field's watcher and by the request/resend click branch, and read when
   * binding; null until one of them has run.
   */
  private var phoneNumber: String? = null

  /**
   * Returns true only when the code view was visible and has been swapped back to the phone view
   * with the keyboard raised; false means nothing changed, so a caller can fall back to its own
   * back handling.
   */
  override fun showPhoneInput(): Boolean {
    with(inputCodeVB.root) {
      if (visibility == View.VISIBLE) {
        visibility = View.GONE
        with(inputPhoneVB.root) {
          visibility = View.VISIBLE
        }
        CommonUtils.showKeyboard(inputPhoneVB.phoneInput)

        return true
      }
    }
    return false
  }

  override fun createTopView(context: Context): View {
    val binding: PhoneInputBinding = CommonUtils.binding(context, PhoneInputBinding::inflate).value
    inputPhoneVB = binding
    binding.iconView.setOnClickListener(this)
    // Stays disabled until the watcher below sees an 11-character number.
    binding.submitButton.isEnabled = false
    binding.submitButton.setOnClickListener(this)

    // Moves the cursor to the end whenever the field gains focus, so typing appends to the
    // existing number.
    binding.phoneInput.setOnFocusChangeListener { v, hasFocus ->
      if (hasFocus) {
        (v as EditText).setSelection(v.getText().length)
      }
    }

    CommonUtils.addTextChangeListener(binding.phoneInput, object : EditTextWatcher {
      override fun afterTextChanged(editText: EditText?, sequence: Editable?) {
        phoneNumber = CommonUtils.removeSpaces(sequence.toString())
        // Only length is checked, on the text returned by CommonUtils.removeSpaces, so any 11
        // characters enable the button and 10 or 12 disable it.
        binding.submitButton.isEnabled = phoneNumber.isNullOrEmpty().not() && phoneNumber!!.length == 11
      }

      override fun beforeTextChanged(editText: EditText?, charSequence: CharSequence?, start: Int, count: Int, after: Int) {

      }

      override fun onTextChanged(editText: EditText?, charSequence: CharSequence?, start: Int, before: Int, count: Int) {

      }
    })
    return inputPhoneVB.root
  }

  override fun createBottomView(context: Context): View {
    val binding: VerifyCodeBinding = CommonUtils.binding(context, VerifyCodeBinding::inflate).value
    inputCodeVB = binding
    binding.backButton.setOnClickListener(this)
    binding.resendButton.setOnClickListener(this)
    binding.verifyCodeTextView.isEnabled = false
    binding.verifyCodeTextView.setOnClickListener(this)

    CommonUtils.addTextChangeListener(binding.codeInput, object : EditTextWatcher {
      override fun afterTextChanged(editText: EditText?, sequence: Editable?) {
        val code = sequence.toString()
        // The regex needs exactly four digits: "1234" enables, while "123", "12a4" and "12345" do
        // not.
        binding.verifyCodeTextView.isEnabled = !TextUtils.isEmpty(code) && "^\\d{4}$".toRegex().matches(code)
        // Submits only once a full code is entered and a number has been captured.
        val number = phoneNumber
        // The watcher runs on every edit, so typing the fourth digit binds at once without a tap,
        // and editing back to a valid code binds again.
        if (binding.verifyCodeTextView.isEnabled && number != null) {
          presenter.bindPhone(number, code)
        }
      }

      override fun beforeTextChanged(editText: EditText?, charSequence: CharSequence?, start: Int, count: Int, after: Int) {

      }

      override fun onTextChanged(editText: EditText?, charSequence: CharSequence?, start: Int, before: Int, count: Int) {

      }
    })
    return inputCodeVB.root
  }

  /**
   * A positive countDown shows the countdown text and hides resend; zero or below does the
   * reverse, though the text is still updated while hidden.
   */
  override fun showCountDown(countDown: Long) {
    val binding = inputCodeVB
    binding.countDownText.text = presenter.activity.getString(R.string.login_resend_verify_code_count_down, countDown)
    binding.countDownText.visibility = if (countDown > 0) View.VISIBLE else View.GONE
    binding.resendButton.visibility = if (countDown > 0) View.GONE else View.VISIBLE
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.back_button -> {
        presenter.handleBack()
      }
      // Manual submit sends whatever is in the code field, without the four-digit check the
      // watcher applies.
      R.id.send_phone_and_code_button -> {
        val code = inputCodeVB.codeInput.text.toString()
        presenter.bindPhone(phoneNumber!!, code)
      }
      R.id.input_verify_code_resend_button, R.id.request_bind_phone_verify_code_button -> {
        // Reads the field directly and stores it, so later binds use the same number the code was
        // sent to.
        val phoneNumber = CommonUtils.removeSpaces(inputPhoneVB.phoneInput.text.toString())
        this.phoneNumber = phoneNumber
        if (phoneNumber.isNotEmpty() && phoneNumber.length == 11) {
          // Stores the send time in milliseconds in presenter.countdownDuration before the request
          // goes out.
          presenter.countdownDuration = System.currentTimeMillis()
          AccountApiHolder.accountApi.sendCodeForBind(phoneNumber, PhoneBindCodeCallback(SendCodeListener(presenter, phoneNumber)))
        }
      }
    }
  }
}
