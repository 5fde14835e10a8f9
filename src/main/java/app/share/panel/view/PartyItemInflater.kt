/*
 * Inflates the party share item layout into a TwoFrameBinding and attaches it to the parent only
 * when asked.
 */
package app.share.panel.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ui.share.binding.TwoFrameBinding
import com.bytedance.android.pi.R
import java.util.Objects

internal object PartyItemInflater : (LayoutInflater, ViewGroup?, Boolean) -> TwoFrameBinding {

  override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TwoFrameBinding {
    // Inflating with attach false makes this call return the layout root itself, which the cast
    // below needs.
    val root = inflater.inflate(R.layout.view_holder_share_party_item, parent, false)
    if (attachToParent) {
      // A caller passing true must also pass a non-null parent.
      parent!!.addView(root)
    }
    Objects.requireNonNull(root, "rootView")
    return TwoFrameBinding(root as FrameLayout, root)
  }
}
