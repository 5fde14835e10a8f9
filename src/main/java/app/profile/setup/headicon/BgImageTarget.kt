/*
 * Glide target that puts a loaded drawable into the fragment's head icon as its image, not its
 * background.
 */
package app.profile.setup.headicon

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

internal class BgImageTarget(private val fragment: CreateHeadIconFragment) :
    SimpleTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        fragment.binding.headIcon.setImageDrawable(resource)
    }
}
