/*
 * Extension helpers for popups, fragments, resources and views, compiled into a Java class named
 * PopupUtils. Both show helpers first measure the popup content unconstrained, so its measured
 * width is known before placement. dimBackground needs a popup that is already shown, because it
 * edits the window layout params of the content's root view.
 */
@file:JvmName("PopupUtils")

package app.im.avatar

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.hybrid.monitor.util.CommonUtils
import app.info.AppUtil
import com.bytedance.android.pi.log.PiLog

fun PopupWindow.makeFocusable() {
  isTouchable = true
  isFocusable = true
}

/**
 * Ors FLAG_DIM_BEHIND into the existing flags so other window flags are kept; dimAmount runs from
 * 0, no dim, to 1, fully dark.
 */
fun PopupWindow.dimBackground(dimAmount: Float = .2f) {
  val container = contentView.rootView
  val context = contentView.context
  val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
  val p = container.layoutParams as WindowManager.LayoutParams
  p.flags = p.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
  p.dimAmount = dimAmount
  wm.updateViewLayout(container, p)
}

fun Fragment.hideAndRemoveFragment(fragmentManager: FragmentManager) {
  try {
    val beginTransaction = fragmentManager.beginTransaction()
    // The transaction is already open here; when the fragment is not added or is already hidden,
    // it is dropped without a commit.
    if (!this.isAdded || this.isHidden) {
      return
    }
    beginTransaction.hide(this)
    beginTransaction.remove(this)
    // Allows the commit after state was saved, so the hide and remove may be lost on restore
    // instead of throwing.
    beginTransaction.commitAllowingStateLoss()
  } catch (ex: Exception) {
    PiLog.e("Fragment", ex.toString())
  }
}

fun Context.getColorCompat(@ColorRes color: Int) = ContextCompat.getColor(this, color)

fun Context.getDrawableCompat(@DrawableRes drawable: Int): Drawable? =
  ContextCompat.getDrawable(this, drawable)

fun Context.getDimensionPixel(@DimenRes dimen: Int) = resources.getDimensionPixelSize(dimen)

fun View.getScreenLocation(): IntArray {
  val pos = intArrayOf(0, 0)
  getLocationOnScreen(pos)
  return pos
}

fun Activity.postDelayedOnUi(runnable: Runnable, delayMillis: Long) {
  AppUtil.getMainHandler().postDelayed(runnable, delayMillis)
}

fun PopupWindow.showAtAnchorPosition(anchorView: View, startX: Float, startY: Float) {
  val spec = View.MeasureSpec.makeMeasureSpec(
    View.MeasureSpec.UNSPECIFIED,
    View.MeasureSpec.UNSPECIFIED
  )
  contentView.measure(spec, spec)
  anchorView.getLocationInWindow(ViewUtils.locationBuffer)
  // Example: screen width 1080, startX 900, content width 300. Since 1200 is not below 1080, the
  // popup is shown at x 600 and ends at the touch point.
  if (startX + contentView.measuredWidth < CommonUtils.getScreenWidth()) {
    showAtLocation(
      anchorView, Gravity.NO_GRAVITY,
      (startX.toInt()), startY.toInt()
    )
  } else {
    showAtLocation(
      anchorView, Gravity.NO_GRAVITY,
      (startX.toInt() - contentView.measuredWidth), startY.toInt()
    )
  }
}

fun PopupWindow.showDropDownAligned(anchorView: View, startY: Int) {
  val spec = View.MeasureSpec.makeMeasureSpec(
    View.MeasureSpec.UNSPECIFIED,
    View.MeasureSpec.UNSPECIFIED
  )
  contentView.measure(spec, spec)
  showAsDropDown(anchorView, -contentView.measuredWidth, startY, Gravity.BOTTOM or Gravity.END)
}
