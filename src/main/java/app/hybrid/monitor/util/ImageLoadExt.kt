package app.hybrid.monitor.util

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.Transformation

/**
 * Glide's request manager for this view: its loads follow the lifecycle of the view's fragment or
 * activity.
 */
fun View.getImageRequestManager(): RequestManager = Glide.with(this)

/**
 * Glide's request manager bound to this fragment's lifecycle.
 */
fun Fragment.getImageRequestManager(): RequestManager = Glide.with(this)

/**
 * Loads url into this view with the default placeholder (a light grey fill) shown while loading
 * and when loading fails or url is empty; transformation, when given, shapes the loaded bitmap.
 */
fun ImageView.loadImageWithDefault(url: String?, transformation: Transformation<Bitmap>? = null) {
    val placeholder = ColorDrawable(DEFAULT_PLACEHOLDER_COLOR)
    var request = Glide.with(this)
        .load(url)
        .placeholder(placeholder)
        .error(placeholder)
    if (transformation != null) {
        request = request.transform(transformation)
    }
    request.into(this)
}

/**
 * Loads url into this view with the placeholder drawable [placeholderRes] shown while loading and
 * when loading fails; transformation, when given, shapes the loaded bitmap.
 */
fun ImageView.loadImageRes(url: String?, placeholderRes: Int, transformation: Transformation<Bitmap>? = null) {
    var request = Glide.with(this)
        .load(url)
        .placeholder(placeholderRes)
        .error(placeholderRes)
    if (transformation != null) {
        request = request.transform(transformation)
    }
    request.into(this)
}

private val DEFAULT_PLACEHOLDER_COLOR = Color.parseColor("#FFE8E8EB")
