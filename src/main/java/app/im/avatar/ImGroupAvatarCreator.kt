/*
 * Builds composite avatar bitmaps for group chats and two-person rooms. Each builder inflates a
 * layout, fills its circular image views with bitmaps fetched through Glide, and renders the view
 * to a bitmap; createUri also uploads the group result. loadBitmap turns Glide's listener
 * callbacks into a suspending call, and loadBitmapSafely turns its failures into null. Image views
 * are only touched on the main dispatcher, while fetching suspends in the caller's context.
 */
package app.im.avatar

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import app.hybrid.monitor.util.CommonUtils
import app.im.avatar.ViewUtils.toBitmap
import app.im.target.NoDrawTarget
import app.image.upload.ImageUploader
import app.image.upload2.ImageUploadEvent
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.ui.widget.imageview.CropCircleView
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object ImGroupAvatarCreator {

    /**
     * Both sides are 176dp converted to pixels with the application context, computed once when
     * the object is first used.
     */
    internal val AVATAR_WIDTH = CommonUtils.dpToPx(CommonUtils.getAppContext(), 176f)
    internal val AVATAR_HEIGHT = CommonUtils.dpToPx(CommonUtils.getAppContext(), 176f)
    /**
     * Passed as the upload task for every group avatar upload.
     */
    private val AVATAR_CACHE_KEY = ImageUploadEvent("im_group_avatar_creator")

    suspend fun createUri(
        context: Context,
        uris: List<String?>,
        avatarWidth: Int,
        avatarHeight: Int
    ): String? {
        // A null bitmap comes from an empty uri list; a recycled one cannot be uploaded, so both
        // give null instead of an upload result.
        val bitmap = createNewGroupAvatar(context, uris, avatarWidth, avatarHeight)
        if (bitmap == null || bitmap.isRecycled) return null
        return ImageUploader.uploadBitmap(bitmap, task = AVATAR_CACHE_KEY)
    }


    //新版头像
    suspend fun createNewGroupAvatar(
        context: Context,
        uris: List<String?>,
        avatarWidth: Int,
        avatarHeight: Int
    ): Bitmap? {
        // One uri picks the single-image layout, two or more pick the two-image layout; uris after
        // the second are ignored.
        if (uris.isEmpty()) return null
        val layoutId = if (uris.size == 1) {
            R.layout.ui_im_group_avatar_new_1
        } else {
            R.layout.ui_im_group_avatar_new_2
        }
        val avatar = LayoutInflater.from(context).inflate(layoutId, null)

        // loadBitmap throws on failure, so a bad first image aborts the whole avatar instead of
        // leaving an empty slot.
        loadBitmap(uris[0]).let {
            withContext(Dispatchers.Main) {
                avatar.findViewById<CircleImageView>(R.id.ui_im_group_avatar_1).setImageBitmap(it)
            }
        }


        // With a single uri the second image view is never looked up.
        if (uris.size < 2){
            return avatar.toBitmap(
                avatarWidth,
                avatarHeight,
            )
        }

        loadBitmap(uris[1]).let {
            withContext(Dispatchers.Main) {
                avatar.findViewById<CircleImageView>(R.id.ui_im_group_avatar_2).setImageBitmap(it)
            }
        }

        return avatar.toBitmap(
            avatarWidth,
            avatarHeight,
        )
    }

    /**
     * Both images go through loadBitmapSafely, so a failed side just keeps the layout's default
     * and the avatar is still rendered at 156x84dp.
     */
    suspend fun createP2pRoomAvatar(context: Context, meUrl: String, toUrl: String): Bitmap? {
        val avatar = LayoutInflater.from(context).inflate(R.layout.ui_p2p_room_avatar, null)

        loadBitmapSafely(meUrl)?.let {
            withContext(Dispatchers.Main) {
                avatar.findViewById<CropCircleView>(R.id.ui_im_group_avatar_1).setImageBitmap(it)
            }
        }


        loadBitmapSafely(toUrl)?.let {
            withContext(Dispatchers.Main) {
                avatar.findViewById<CropCircleView>(R.id.ui_im_group_avatar_2).setImageBitmap(it)
            }
        }

        return avatar.toBitmap(
            CommonUtils.dpToPx(CommonUtils.getAppContext(), 156f),
            CommonUtils.dpToPx(CommonUtils.getAppContext(), 84f),
        )
    }

    /**
     * Glide is asked for at most 400x400 pixels. Both listener methods return true, so Glide does
     * not forward the result to the target itself. The isCompleted checks drop a callback that
     * arrives after the continuation was resumed or cancelled. A null GlideException is replaced
     * so the caller always gets a throwable.
     */
    suspend fun loadBitmap(uri: String?) = suspendCancellableCoroutine<Bitmap> {
        val target = Glide.with(CommonUtils.getAppContext())
            .asBitmap()
            .load(uri)
            .apply(RequestOptions().override(400, 400))
            .listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    if (!it.isCompleted) {
                        it.resumeWithException(e ?: NullPointerException())
                    }
                    return true
                }

                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any,
                    target: Target<Bitmap>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    if (!it.isCompleted) {
                        it.resume(resource)
                    }
                    return true
                }

            })
        // into starts the request; NoDrawTarget receives the result without displaying it, and the
        // bitmap reaches the caller only through the listener.
        target.into(NoDrawTarget<Bitmap>())
    }

    /**
     * Any exception from loading is logged as a warning and returned as null.
     */
    suspend fun loadBitmapSafely(uri: String): Bitmap? {
        return try {
            loadBitmap(uri)
        } catch (e: Exception) {
            PiLog.w("ImGroupAvatarCreator", "loadBitmapSafely error, $e")
            null
        }
    }
}
