/*
 * Turns an image load into a suspended coroutine result. A loaded drawable resumes the
 * continuation with that drawable, and a failed load resumes it with null rather than an
 * exception.
 */
package profile.setup.avatar

import android.graphics.drawable.Drawable
import app.ui.image.ImageLoadTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class AvatarImageTarget(private val cont:CancellableContinuation<Drawable?>) :
    ImageLoadTarget<Drawable>()
{

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?)
    {
        cont.resume(resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?)
    {
        cont.resume(null)
    }
}
