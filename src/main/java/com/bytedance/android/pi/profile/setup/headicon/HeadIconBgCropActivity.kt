/*
 * Previews a full-size background image with the head icon drawn on top before the user confirms.
 * Both images come from intent extras. "bg" is required, and the screen finishes without it.
 * "head_icon" is optional and is loaded with memory and disk caching off, so it is always read
 * fresh from its URI. The GalleryBinding is shared with a CropBgPresenter, and OK runs the
 * presenter's cropBackground.
 */
package com.bytedance.android.pi.profile.setup.headicon

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.profile.binding.GalleryBinding
import app.profile.setup.headicon.CropBgPresenter
import app.profile.setup.headicon.cropBackground
import app.ui.base.BaseActivity
import app.ui.image.CropTransform
import app.hybrid.monitor.util.CommonUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.MediaStoreSignature
import com.bytedance.android.pi.R
import com.bytedance.android.pi.ui.gallery.MediaStoreData
import com.bytedance.bdauditsdkbase.TTClipboardManager
import com.bytedance.knot.base.Context
import kotlinx.coroutines.launch

/**
 * 头像和背景合成时能直接预览的选择背景的界面
 */
class HeadIconBgCropActivity : BaseActivity(), View.OnClickListener {

    /**
     * Both are assigned at the start of onCreate, before any listener can fire, and must not be
     * read before then.
     */
    lateinit var binding: GalleryBinding
    lateinit var presenter: CropBgPresenter

    var headIconUri: Uri? = null
    var background: MediaStoreData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GalleryBinding.inflate(LayoutInflater.from(this))
        presenter = CropBgPresenter(this, binding)
        setContentView(binding.root)
        headIconUri = intent.getParcelableExtra("head_icon")
        background = intent.getParcelableExtra("bg")
        // The let runs on the activity, so return exits onCreate, and no click listener or image
        // load is set up.
        val bg = background ?: let {
            finish()
            return
        }

        binding.btnBack.setOnClickListener(this)
        binding.btnOk.setOnClickListener(this)

        // The signature ties the cached image to the item's MIME type, modified time and
        // orientation, so an edited file gets a new cache key. dontTransform leaves the image
        // without transformations.
        bg.let {
            // 加载完整图片
            CommonUtils.getImageRequestManagerFromActivity(this)
                .load(it.uri)
                .signature(MediaStoreSignature(it.mimeType, it.dateModified, it.orientation))
                .dontTransform()
                .into(binding.bg)
        }

        // 加载并渲染头像icon
        headIconUri?.let { iconUri ->
            CommonUtils.getImageRequestManagerFromActivity(this)
                .asDrawable()
                .load(iconUri)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(CropTransform())
                .into(binding.headIcon.image)
        }
    }


    /**
     * OK launches cropBackground in the presenter's activity lifecycle scope, so the work is
     * cancelled if that activity is destroyed.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_ok -> presenter.activity.lifecycleScope.launch { presenter.cropBackground() }
            R.id.btn_back -> onBackPressed()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
        Context.createInstance(
            this, this, "com/bytedance/android/pi/profile/setup/headicon/HeadIconBgCropActivity",
            "onWindowFocusChanged", ""
        )
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus)
    }
}
