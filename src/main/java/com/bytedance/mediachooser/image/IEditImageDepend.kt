/*
 * Service interface the image chooser uses to start a fixed crop activity for a result, get an
 * optional crop preview fragment and check isVEImageServiceReady.
 */
package com.bytedance.mediachooser.image

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.bytedance.news.common.service.manager.IService

import app.media.preview.ImagePreviewFragment

public interface IEditImageDepend: IService {
    public fun startFixedCropImageActivity(fragment: Fragment, requestCode: Int, params: Bundle?)

    public fun getImageCropPreviewFragment(): ImagePreviewFragment?

    public fun isVEImageServiceReady(): Boolean
}
