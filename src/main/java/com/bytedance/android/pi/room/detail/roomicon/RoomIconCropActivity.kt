package com.bytedance.android.pi.room.detail.roomicon

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.hybrid.monitor.util.CommonUtils
import app.room.crop.CropBackgroundCoroutine
import app.room.crop.RoomIconCropPresenter
import app.ui.base.BaseActivity
import app.ui.binding2.ItemCardBinding
import com.bytedance.android.pi.R
import kotlinx.coroutines.launch

/**
 * Crops the room icon out of the picture given as the "media" extra (RoomIconCropContract): the
 * picture is dragged under the fixed crop frame; done uploads the cut-out as the room's icon and
 * returns RESULT_OK.
 */
class RoomIconCropActivity : BaseActivity(), View.OnClickListener {
    lateinit var binding: ItemCardBinding
    lateinit var presenter: RoomIconCropPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ItemCardBinding.inflate(LayoutInflater.from(this))
        presenter = RoomIconCropPresenter(this, binding)
        setContentView(binding.root)
        // Without a picture there is nothing to crop.
        val media: Uri = intent.getParcelableExtra("media") ?: run {
            finish()
            return
        }
        binding.btnBack.setOnClickListener(this)
        binding.btnOk.setOnClickListener(this)
        CommonUtils.getImageRequestManagerFromActivity(this)
            .load(media)
            .into(binding.avatarImage)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_ok -> lifecycleScope.launch { CropBackgroundCoroutine(presenter).invokeSuspend() }
            R.id.btn_back -> onBackPressed()
        }
    }
}
