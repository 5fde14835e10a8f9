/*
 * Contract for a verify-code screen: the phone input choice, top and bottom views, and countdown
 * display.
 */
package app.account.bindphone

import android.content.Context
import android.view.View

interface VerifyCodeView : View.OnClickListener {
  fun showPhoneInput(): Boolean
  fun createTopView(context: Context): View
  fun createBottomView(context: Context): View
  fun showCountDown(countDown: Long)
}
