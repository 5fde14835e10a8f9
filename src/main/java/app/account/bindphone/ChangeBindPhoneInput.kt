/*
 * Drives a four-stage screen for replacing the account's bound phone number: enter the current
 * number (step 0), enter the SMS code for it (step 1), enter the new number (step 2), then enter
 * the code sent to that number (step 3). createTopView and createBottomView must run before any
 * other method, because they assign the lateinit bindings that everything else reads. Clicks land
 * in onClick, where the step value picks which account API call or presenter request goes out.
 * Results return through callbacks built around the presenter, while showPhoneInput walks the
 * stages backward and lowers step.
 */
package app.account.bindphone

import android.content.Context
import android.text.Editable
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.EditText
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.core.view.plusAssign
import j.g.a.g.account.binding.PhoneActionBinding
import j.g.a.g.account.binding.PhoneFormBinding
import j.g.a.g.account.binding.VerifyCodeBinding
import app.account.douyinauth.AccountApiHolder
import app.hybrid.monitor.util.addTextChangeListener
import app.hybrid.monitor.util.dpToPx
import app.hybrid.monitor.util.getAppContext
import app.hybrid.monitor.util.lazyViewBinding
import app.hybrid.monitor.util.removeSpaces
import app.hybrid.monitor.util.showKeyboard
import app.im.avatar.EditTextWatcher
import com.bytedance.android.pi.R

/**
 * 更换绑定手机号
 */
class ChangeBindPhoneInput(val presenter: PhoneBindPresenter2) : VerifyCodeView {
    lateinit var inputPhoneContainer: FrameLayout
    lateinit var inputCodeVB: VerifyCodeBinding
    lateinit var inputOriginPhoneVB: PhoneActionBinding
    lateinit var inputNewPhoneVB: PhoneFormBinding

    /**
     * Current stage, from 0 to 3. The show*Step methods only switch visibility and leave it
     * unchanged, while showPhoneInput lowers it by one per back press, down to -1.
     */
    var step = 0
    /**
     * Holds the number last typed in either phone form, with spaces stripped. It is reused for
     * resends and, at step 3, passed as the new number to changeMobileNum.
     */
    var phoneNumber: String? = null

    /**
     * Reads the code field and routes it by stage; at steps 0 and 2 nothing is sent. Step 3 relies
     * on phoneNumber having been set by the step-2 click.
     */
    fun submitVerifyCode() {
        val code = inputCodeVB.codeInput.text.toString()
        when (step) {
            1 -> validVerifyCode(code)
            3 -> changeBindPhone(phoneNumber!!, code)
        }
    }

    private fun validVerifyCode(code: String) {
        //验证验证码
        presenter.countdown?.cancel()
        // Stops the resend countdown before the check goes out, so the timer does not keep running
        // during the request.
        presenter.showMessage(R.string.bind_phone_check_code_verify)
        // Code type 28 is the same type used for the step-1 resend.
        AccountApiHolder.getAccountApi().requestValidateSMSCode(
            code, 28, true, ValidateCodeCallback(presenter)
        )
    }

    private fun changeBindPhone(newMobileNum: String, code: String) {
        presenter.countdown?.cancel()
        presenter.showMessage(R.string.bind_phone_loading_tips)
        // Sends the new number and its code along with the presenter's ticket, which must already
        // be non-null here, plus a kick_other flag.
        AccountApiHolder.getAccountApi().changeMobileNum(
            newMobileNum, code, null, presenter.ticket!!,
            hashMapOf("kick_other" to "1"), SendCodeCallback(presenter)
        )
    }

    /**
     * Hides both phone forms and their container, leaving only the code form, and focuses its
     * input.
     */
    fun showCodeStep() {
        inputPhoneContainer.isVisible = false
        inputNewPhoneVB.root.isVisible = false
        inputOriginPhoneVB.root.isVisible = false
        inputCodeVB.root.isVisible = true
        inputCodeVB.codeInput.showKeyboard()
    }

    /**
     * Brings back the container with the new-number form and focuses its phone field.
     */
    fun showNewPhoneStep() {
        inputPhoneContainer.isVisible = true
        inputNewPhoneVB.root.isVisible = true
        inputOriginPhoneVB.root.isVisible = false
        inputCodeVB.root.isVisible = false
        inputNewPhoneVB.phoneInput.showKeyboard()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_button -> presenter.handleBack()

            R.id.request_bind_phone_verify_code_button -> when (step) {
                0 -> {
                    //完成输入旧手机号，进行安全验证
                    phoneNumber = inputOriginPhoneVB.phoneInput.text.toString().removeSpaces()
                    val mobile = phoneNumber!!
                    AccountApiHolder.getAccountApi().safeVerify(
                        null, null, "change_mobile", mobile, ChangeBindPhoneVerifyCallback(
                            presenter, mobile
                        )
                    )

                }
                2 -> {
                    // 完成新手机号输入，获取验证码
                    phoneNumber = inputNewPhoneVB.phoneInput.text.toString().removeSpaces()
                    //更换绑定手机号
                    presenter.sendVerifyCode(phoneNumber, 20)
                }
            }

            // Resends with the same code type as the stage's first request: 28 for the old number
            // and 20 for the new one.
            R.id.input_verify_code_resend_button -> when (step) {
                1 -> {
                    presenter.sendVerifyCode(phoneNumber, 28)
                }
                3 -> presenter.sendVerifyCode(phoneNumber, 20)
            }

            // Manual submit; the code field's watcher also submits on its own once four digits are
            // entered.
            R.id.send_phone_and_code_button -> submitVerifyCode()
        }
    }

    override fun showPhoneInput(): Boolean {
        when (step) {
            // 输入验证码步骤-》返回输入旧手机号
            1 -> {
                inputPhoneContainer.isVisible = true
                inputNewPhoneVB.root.isVisible = false
                inputOriginPhoneVB.root.isVisible = true
                inputCodeVB.root.isVisible = false
                inputOriginPhoneVB.phoneInput.showKeyboard()
            }
            //输入新手机号-》返回输入验证码
            2 -> showCodeStep()
            3 -> showNewPhoneStep()
        }
        // True when an earlier stage is now shown; false at step 0, where there is none and the page
        // closes.
        val handle = step != 0
        // Example: at step 2 the code form is shown again, step becomes 1 and true is returned. At
        // step 0, step becomes -1 and false is returned.
        step--
        return handle
    }

    override fun showCountDown(seconds: Long) {
        inputCodeVB.apply {
            countDownText.text = presenter.activity.getString(
                R.string.login_resend_verify_code_count_down, seconds
            )
            // Example: seconds = 5 shows the countdown and hides resend; at 0 or below, resend
            // shows instead.
            countDownText.isVisible = seconds > 0
            resendButton.isVisible = seconds <= 0
        }
    }

    override fun createTopView(context: Context): View {
        // Reading value right away makes the inflation happen here rather than on first use.
        inputOriginPhoneVB = context.lazyViewBinding(PhoneActionBinding::inflate).value
        //输入原手机号
        inputOriginPhoneVB.apply {
            iconView.setOnClickListener(this@ChangeBindPhoneInput)
            actionButton.isEnabled = false
            actionButton.setOnClickListener(this@ChangeBindPhoneInput)
            // Focus changes are handed to a listener that keeps a reference to this object.
            phoneInput.onFocusChangeListener = FocusListenerTwo(this@ChangeBindPhoneInput)
            phoneInput.addTextChangeListener(object : EditTextWatcher {
                override fun afterTextChanged(editText: EditText?, editable: Editable?) {
                    phoneNumber = editable.toString().removeSpaces()
                    // The button enables only for exactly 11 characters after spaces are removed;
                    // "1380000000", with 10 characters, keeps it off.
                    actionButton.isEnabled = !phoneNumber.isNullOrEmpty() && phoneNumber?.length == 11
                }

                override fun beforeTextChanged(view: EditText?, s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(view: EditText?, s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }
        //输入新手机号
        inputNewPhoneVB = context.lazyViewBinding(PhoneFormBinding::inflate).value
        inputNewPhoneVB.apply {
            // Stays hidden until showNewPhoneStep.
            root.isVisible = false
            iconView.setOnClickListener(this@ChangeBindPhoneInput)
            nextButton.isEnabled = false
            nextButton.setOnClickListener(this@ChangeBindPhoneInput)
            phoneInput.addTextChangeListener(object : EditTextWatcher {
                override fun afterTextChanged(editText: EditText?, editable: Editable?) {
                    phoneNumber = editable.toString().removeSpaces()
                    nextButton.isEnabled = !phoneNumber.isNullOrEmpty() && phoneNumber?.length == 11
                }

                override fun beforeTextChanged(view: EditText?, s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(view: EditText?, s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }
        // Both phone forms share one container, so the top area swaps between them through
        // visibility alone.
        inputPhoneContainer = FrameLayout(context)
        inputPhoneContainer += inputOriginPhoneVB.root
        inputPhoneContainer += inputNewPhoneVB.root
        inputPhoneContainer.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
            // An 18 dp bottom margin is converted to pixels with the app context.
            bottomMargin = dpToPx(getAppContext(), 18)
        }
        return inputPhoneContainer
    }

    override fun createBottomView(context: Context): View {
        inputCodeVB = context.lazyViewBinding(VerifyCodeBinding::inflate).value
        inputCodeVB.backButton.setOnClickListener(this)
        inputCodeVB.resendButton.setOnClickListener(this)
        // Starts disabled until the watcher sees a valid code.
        inputCodeVB.verifyCodeTextView.isEnabled = false
        inputCodeVB.verifyCodeTextView.setOnClickListener(this)
        inputCodeVB.codeInput.addTextChangeListener(object : EditTextWatcher {
            override fun afterTextChanged(editText: EditText?, editable: Editable?) {
                val code = editable.toString()
                // Exactly four digits, e.g. "1234", enables the button and submits at once. "123a"
                // or "12345" disables it.
                val enabled = code.isNotEmpty() && Regex("^\\d{4}$").matches(code)
                inputCodeVB.verifyCodeTextView.isEnabled = enabled
                if (enabled) {
                    submitVerifyCode()
                }
            }

            override fun beforeTextChanged(view: EditText?, s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(view: EditText?, s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        return inputCodeVB.root
    }
}
