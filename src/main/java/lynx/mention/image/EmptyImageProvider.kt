package lynx.mention.image

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * An ImageProvider that never supplies a drawable, so createMentionText leaves each match as text.
 */
class EmptyImageProvider : ImageProvider {
    override fun getDrawable(context: Context?, text: String?): Drawable? {
        return null
    }
}
