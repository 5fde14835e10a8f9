/*
 * Service interface through which the media chooser reaches host features: file URIs, a crop
 * intent, a loading view, event reporting, routing, a tips dialog, size and page settings, copy
 * settings and flags for whether edit tips were shown. Every member is abstract, so the host
 * supplies all behavior.
 */
package com.bytedance.mediachooser.depend

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable

import com.bytedance.news.common.service.manager.IService

import app.media.manager.Marker

public interface IMediaChooserDepend: IService {
    /**
     * Nullable: callers must handle a file with no URI.
     */
    public fun getFileUri(file: java.io.File): android.net.Uri?
    public fun isUgcUseNewLoadingStyle(): Boolean
    public fun setShowedMediaChooserImageEditTips(isShowed: Boolean)
    public fun showedMediaChooserImageEditTips(): Boolean
    public fun setShowedPreviewImageEditTips(isShowed: Boolean)
    public fun showedPreviewImageEditTips(): Boolean
    /**
     * Nullable: callers must handle a missing crop intent.
     */
    public fun getStartCropImageActivityIntent(context: android.content.Context): android.content.Intent?
    public fun allowedMaxGifSize(): Int
    public fun createLoadingViewApi(): Marker
    public fun onUgcMultiPlatformEvent(eventName: String, logPb: org.json.JSONObject, params: org.json.JSONObject, monitorInfo: org.json.JSONObject)
    public fun getImagePickerPageSize(): Int
    public fun isUseCopy(): Boolean
    public fun getCopyShelfLife(): Long
    public fun openSmartRouter(context: Context, url:String?):Unit
    public fun getTipsDialog(activity: Activity , themedFlag:Boolean , text: String,  titleTextRes:Int, subTitleMsgRes:Int , btnTextRes:Int ,  warningDrawableLeft: Drawable, btnRightDrawable:Drawable, dialogBg:Drawable): Dialog
}
