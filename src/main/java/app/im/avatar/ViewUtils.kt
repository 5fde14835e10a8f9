/*
 * Singleton of view helpers that Java callers see as statics. They detach a view from its parent,
 * read the entry name of its id, and render it at a fixed size into a new bitmap. locationBuffer
 * is a single shared array that callers overwrite.
 */
package app.im.avatar

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup

object ViewUtils {
  @JvmField
  val locationBuffer = IntArray(2)

  @JvmStatic
  fun View.removeFromParent() {
    val parent = parent
    if (parent is ViewGroup) {
      parent.removeView(this)
    }
  }

  @JvmStatic
  fun View.getIdName(): String {
    return if (id != -1) {
      try {
        val path = resources.getResourceName(id)
        // Keeps the text after ":id/", so "pkg:id/title" gives "title".
        path.substring(path.indexOf(":id/") + 4)
      } catch (e: Exception) {
        return "unknown"
      }
    } else {
      "unknown"
    }
  }

  @JvmStatic
  fun View.toBitmap(width: Int, height: Int): Bitmap {
    measure(
      View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
      View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
    )
    layout(0, 0, measuredWidth, measuredHeight)
    val bitmap = Bitmap.createBitmap(
      this.width,
      this.height,
      Bitmap.Config.ARGB_8888
    )
    draw(Canvas(bitmap))
    return bitmap
  }
}
