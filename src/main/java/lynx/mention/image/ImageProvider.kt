package lynx.mention.image

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * Turns a mention text into the drawable that stands in for it, or null to keep the text.
 */
interface ImageProvider {
    fun getDrawable(context: Context?, text: String?): Drawable?
}
