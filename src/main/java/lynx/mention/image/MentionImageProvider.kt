package lynx.mention.image

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * Process-wide singleton that passes each drawable lookup to whatever adapter is set on it.
 */
class MentionImageProvider : ImageProvider {
    /**
     * Must be assigned before the first getDrawable call; reading an unset lateinit property
     * throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: ImageProvider

    override fun getDrawable(context: Context?, text: String?): Drawable? {
        return adapter.getDrawable(context, text)
    }

    companion object {
        fun getInstance(): MentionImageProvider {
            // Checks once without the lock and again inside it, so threads racing here create one
            // instance.
            if (instance == null) {
                synchronized(MentionImageProvider::class.java) {
                    if (instance == null) {
                        instance = MentionImageProvider()
                    }
                }
            }
            return instance!!
        }

        private var instance: MentionImageProvider? = null
    }
}
