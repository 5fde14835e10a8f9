/*
 * Wraps a single image view as a list row holder and exposes it through an image pair binding.
 */
package im.view.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.im.binding.ImagePairBinding

class AvatarHolder(
    context: Context, itemView: View
) : RecyclerView.ViewHolder(itemView) {
    /**
     * The item view must itself be an ImageView, or the cast throws ClassCastException; the same
     * view fills both binding arguments.
     */
    val binding = ImagePairBinding(itemView as ImageView, itemView)
}
