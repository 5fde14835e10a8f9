package app.account.bindphone

import android.content.Context
import android.view.View

/**
 * Implementers also receive view clicks through the inherited onClick method.
 */
interface VerifyCodeView : View.OnClickListener {
  fun isCountingDown(): Boolean
  fun createCountdownView(context: Context): View
  fun createResendView(context: Context): View
  fun showCountdown(countSeconds: Long)
}
