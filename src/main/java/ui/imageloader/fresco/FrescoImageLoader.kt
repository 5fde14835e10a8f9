/*
 * Implements ImageLoader on the Fresco pipeline. loadImage installs a new controller and hierarchy
 * on a SimpleDraweeView and reports through ImageSetListener. fetchImageFile prefetches a URL into
 * the disk cache; FetchSubscriber then finds the cached file with getCachedFile and hands success
 * or failure to runOnMainThread. getImageSize reads dimensions from a local file, switching to the
 * HEIF decoder when the file header says HEIF, and reports (0, 0) when nothing can be read.
 */
package ui.imageloader.fresco

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Pair
import android.widget.ImageView
import com.bytedance.fresco.heif.HeifBitmapFactoryImpl
import com.facebook.binaryresource.FileBinaryResource
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.common.Priority
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.core.ImagePipeline
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imageformat.DefaultImageFormats
import com.facebook.imageformat.ImageFormatChecker
import com.facebook.imageutils.BitmapUtil
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import ui.imageloader.ImageCallback
import ui.imageloader.ImageLoader

/**
 * Fresco image loader
 */
class FrescoImageLoader : ImageLoader {

    override fun loadImage(
        view: ImageView?, uri: Uri, width: Int?, height: Int?,
        placeholder: Int?, callback: ImageCallback?
    ) {
        // Only SimpleDraweeView views can load; any other view or null returns without calling the callback.
        val draweeView = view as? SimpleDraweeView ?: return

        // Decodes every frame so animated images play in full, and previews do not use the last
        // frame.
        val animatedDecode = ImageDecodeOptions.newBuilder()
            .setDecodeAllFrames(true)
            .setUseLastFrameForPreview(false)
            .build()

        val request = ImageRequestBuilder.newBuilderWithSource(uri)
            .setProgressiveRenderingEnabled(true)
            .setImageDecodeOptions(animatedDecode)
            .apply {
                // Resizes only when both sizes are positive; width 200 with height null or 0 loads
                // at full size.
                if (width != null && width > 0
                    && height != null && height > 0
                ) {
                    setResizeOptions(ResizeOptions(width, height))
                }
            }.build()

        // Passing the view's current controller lets Fresco reuse it instead of building one from
        // scratch.
        val controller = Fresco.newDraweeControllerBuilder()
            .setImageRequest(request)
            .setOldController(draweeView.controller)
            .setControllerListener(ImageSetListener(callback))
            .build()

        draweeView.controller = controller

        // A fresh hierarchy is built on every call, so a placeholder from an earlier call is
        // dropped when this call passes null.
        val hierarchy = GenericDraweeHierarchyBuilder(draweeView.resources)
            .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
        if (placeholder != null) {
            hierarchy.setPlaceholderImage(placeholder)
        }
        draweeView.hierarchy = hierarchy.build()
    }

    /**
     * Builds the encoded cache key Fresco uses for a plain request of this Uri. It checks the main
     * disk cache first, then the small-image cache, and returns the file behind the entry or null.
     * Resize or other request options are not part of this key.
     */
    override fun getCachedFile(imageUrl: String): File? {
        val uri = Uri.parse(imageUrl)
        if (uri != null) {
            val cacheKey = Fresco.getImagePipeline().cacheKeyFactory
                .getEncodedCacheKey(ImageRequestBuilder.newBuilderWithSource(uri).build(), null)
            val cache = ImagePipelineFactory.getInstance()
            val mainFileCache = cache.mainFileCache
            val smallFileCache = cache.smallImageFileCache
            val resource = when {
                mainFileCache != null && mainFileCache.hasKey(cacheKey) -> mainFileCache.getResource(cacheKey)
                smallFileCache != null && smallFileCache.hasKey(cacheKey) -> smallFileCache.getResource(cacheKey)
                else -> null
            }
            // Only file-backed resources yield a File; any other resource type gives null.
            val fileBinaryResource = resource as? FileBinaryResource
            return fileBinaryResource?.file
        }
        return null
    }

    override fun createImageView(context: Context, attrs: AttributeSet?, defStyleAttrs: Int): ImageView {
        return SimpleDraweeView(context, attrs, defStyleAttrs)
    }

    /**
     * Starts at (0, 0) and returns it unchanged when the file is missing or empty, or when its
     * dimensions can't be decoded.
     */
    override fun getImageSize(imageFile: File): Pair<Int, Int> {
        var size: Pair<Int, Int> = Pair(0, 0)
        var isHeifFormat = false

        // 先根据magic判断是否是HEIF格式
        if (imageFile.exists() && imageFile.length() != 0L) {
            var fis: FileInputStream? = null
            try {
                fis = FileInputStream(imageFile)
                // The format is read from the header bytes; any exception while reading counts as
                // not HEIF.
                isHeifFormat = ImageFormatChecker.getImageFormat(fis) == DefaultImageFormats.HEIF
            } catch (ex: Exception) {
                isHeifFormat = false
            } finally {
                try {
                    fis?.close()
                } catch (ex: Exception) {
                }
            }
        }

        if (isHeifFormat) {
            // 尝试用heif接口获取宽高
            var bis: BufferedInputStream? = null
            try {
                bis = BufferedInputStream(FileInputStream(imageFile))
                bis.mark(0)
                val heifFactory = HeifBitmapFactoryImpl()
                val options = BitmapFactory.Options().apply {
                    // Bounds-only decoding fills outWidth and outHeight without allocating a
                    // bitmap.
                    inJustDecodeBounds = true
                }
                heifFactory.decode(bis, null, options)
                size = Pair(options.outWidth, options.outHeight)
            } catch (ex: Throwable) {
                try {
                    bis?.close()
                } catch (e: Throwable) {
                }
                return size
            }
            try {
                bis?.close()
            } catch (ex: Throwable) {
            }
            return size
        }

        // 不是HEIF，直接解析宽高
        try {
            val inputStream = FileInputStream(imageFile)
            try {
                // A null result from decodeDimensions becomes (0, 0), as does any exception from
                // opening or decoding.
                size = BitmapUtil.decodeDimensions(inputStream) ?: Pair(0, 0)
            } finally {
                inputStream.close()
            }
        } catch (ex: Throwable) {
        }
        return size
    }

    override fun fetchImageFile(url: String, onSuccess: ((File) -> Unit)?, onFailure: (() -> Unit)?) {
        // An empty URL returns without invoking either callback.
        if (url.isEmpty()) return
        // 获取下载请求对象
        val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            .setCacheChoice(ImageRequest.CacheChoice.DEFAULT)
            .build()

        val imagePipeline = Fresco.getImagePipeline()
        val priority = Priority.MEDIUM
        // 预取图片，完成后再从文件缓存中读取
        val dataSource: DataSource<Void?> = imagePipeline.prefetchToDiskCache(imageRequest, null, priority)
        val bitmapRequest = FetchSubscriber(this, onFailure, url, onSuccess)
        val executorSupplier = CallerThreadExecutor.getInstance()

        // CallerThreadExecutor runs the subscriber on whatever thread finishes the data source,
        // which is why results go through runOnMainThread.
        dataSource.subscribe(bitmapRequest, executorSupplier)
    }

    override fun clearImage(view: ImageView?, placeholder: Int?) {
        (view as? SimpleDraweeView)?.controller = null
    }

    /**
     * Runs the block inline when already on the main thread, so callbacks may fire before the
     * caller returns; otherwise it posts the block to the main looper.
     */
    fun runOnMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block.invoke()
        } else {
            Handler(Looper.getMainLooper()).post(MainThreadRunnable(block))
        }
    }

    inner class FetchSubscriber(
        private val loader: FrescoImageLoader,
        private val onFailure: (() -> Unit)?,
        private val url: String,
        private val onSuccess: ((File) -> Unit)?
    ) : BaseDataSubscriber<Void?>() {

        /**
         * Chooses the callback on the main thread: a null file becomes onFailure, and a non-null
         * file goes to onSuccess.
         */
        inner class SuccessCallback(
            private val file: File?,
            private val onSuccess: ((File) -> Unit)?,
            private val onFailure: (() -> Unit)?
        ) : () -> Unit {
            override fun invoke() {
                if (file == null) {
                    onFailure?.invoke()
                } else {
                    onSuccess?.invoke(file)
                }
            }
        }


        override fun onNewResultImpl(
            dataSource: DataSource<Void?>
        ) {
            // 最多尝试3次从缓存中读取文件
            var file: File? = null
            var retryCount = 3
            // Tries at most three cache reads with no delay in between: retryCount goes 3, 2, 1,
            // and the loop stops early at the first non-null file.
            while (retryCount-- > 0 && file == null) {
                file = loader.getCachedFile(url)
            }
            loader.runOnMainThread(SuccessCallback(file, onSuccess, onFailure))
        }

        inner class ErrorCallback(private val onFailure: (() -> Unit)?) : () -> Unit {
            override fun invoke() {
                onFailure?.invoke()
            }
        }

        /**
         * A failed prefetch reports onFailure without any cache lookup.
         */
        override fun onFailureImpl(
            dataSource: DataSource<Void?>
        ) {
            loader.runOnMainThread(ErrorCallback(onFailure))
        }
    }

    /**
     * onSuccess always receives null because the drawee view shows the image itself; failures
     * forward Fresco's throwable, which may be null.
     */
    class ImageSetListener(
        private val callback: ImageCallback?
    ) : BaseControllerListener<ImageInfo>() {

        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
            // Fires only for the final image, not for progressive intermediate results.
            callback?.onSuccess(null)
        }

        override fun onFailure(id: String?, throwable: Throwable?) {
            callback?.onFailure(throwable)
        }
    }
}
