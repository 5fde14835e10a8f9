package app.core.client.common.image

import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Loads url into this view cropped to a circle; placeholderResId shows while loading, on failure
 * and for an empty url.
 */
fun ImageView.loadCircleImageWithRes(url: String?, placeholderResId: Int) {
    Glide.with(this)
        .load(url)
        .placeholder(placeholderResId)
        .error(placeholderResId)
        .circleCrop()
        .into(this)
}
