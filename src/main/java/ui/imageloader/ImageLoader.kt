package ui.imageloader

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.util.Pair
import android.widget.ImageView
import java.io.File

/**
 * 图片加载接口
 */
interface ImageLoader {

    /**
     * 加载图片
     *
     * @param view        view
     * @param url         图片地址
     * @param width       图片宽度（单位：像素）
     * @param height      图片高度（单位：像素）
     * @param placeholder 占位图(可空)
     * @param callback    加载图片回调(可空)
     */
    fun loadImage(view: ImageView?, url: Uri, width: Int?, height: Int?, placeholder: Int?, callback: ImageCallback?)

    /**
     * 获取图片缓存
     *
     * @param imageUrl 图片地址
     * @return 文件
     */
    fun getCachedFile(imageUrl: String): File?

    /**
     * 生成ImageView
     *
     * @param context        context
     * @param attrs          attrs
     * @param defStyleAttrs  defStyleAttrs
     * @return ImageView
     */
    fun createImageView(context: Context, attrs: AttributeSet?, defStyleAttrs: Int): ImageView?

    /**
     * 获取图片大小
     *
     * @param imageFile 图片文件
     * @return pair: width => height
     */
    fun getImageSize(imageFile: File): Pair<Int, Int>?

    /**
     * 获取图片
     *
     * @param url            图片地址
     * @param onSuccess      当成功获取文件时，文件【不会】为null，可直接使用
     * @param onFailure      当获取文件失败时
     */
    fun fetchImageFile(url: String, onSuccess: ((File) -> Unit)?, onFailure: (() -> Unit)?)

    /**
     * 清除图片
     *
     * @param view        view
     * @param placeholder 占位图
     */
    fun clearImage(view: ImageView?, placeholder: Int?)

}
