package com.bytedance.android.pi.main.browser.bridge.module.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.core.content.FileProvider
import app.media.album.MediaContentUris
import app.media.manager.Marker
import app.service.locator.ServiceManager
import ads.schema.handler.AdsSchemaHandler
import com.bytedance.mediachooser.depend.IMediaChooserDepend
import com.bytedance.services.app.common.context.api.AppCommonContext
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject
import java.io.File

/**
 * The app's side of the media chooser (handed out by IMediaChooserDepend__ServiceProxy): file
 * URIs through the app's FileProvider, the chooser's limits, its tip flags and its events.
 */
class MediaChooserDependImpl : IMediaChooserDepend {

    private val context: Context
        get() = ServiceManager.getService(AppCommonContext::class.java).context

    private val prefs
        get() = context.getSharedPreferences("media_chooser", Context.MODE_PRIVATE)

    /** A content URI of the app's FileProvider; null for a file outside its shared paths. */
    override fun getFileUri(file: File): Uri? = try {
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
    } catch (e: IllegalArgumentException) {
        null
    }

    override fun isUgcUseNewLoadingStyle(): Boolean = false

    override fun setShowedMediaChooserImageEditTips(isShowed: Boolean) {
        prefs.edit().putBoolean("chooser_image_edit_tips", isShowed).apply()
    }

    override fun showedMediaChooserImageEditTips(): Boolean = prefs.getBoolean("chooser_image_edit_tips", false)

    override fun setShowedPreviewImageEditTips(isShowed: Boolean) {
        prefs.edit().putBoolean("preview_image_edit_tips", isShowed).apply()
    }

    override fun showedPreviewImageEditTips(): Boolean = prefs.getBoolean("preview_image_edit_tips", false)

    /** The app holds no page that crops the chooser's CROP_IMAGE_EXTRA_BUNDLE. */
    override fun getStartCropImageActivityIntent(context: Context): Intent? = null

    override fun allowedMaxGifSize(): Int = MediaContentUris.maxGifSizeMb

    override fun createLoadingViewApi(): Marker = object : Marker {}

    override fun onUgcMultiPlatformEvent(eventName: String, logPb: JSONObject, params: JSONObject, monitorInfo: JSONObject) {
        params.put("log_pb", logPb)
        AppLogNewUtils.onEventV3(eventName, params)
    }

    /** 0: the chooser shows the whole album at once. */
    override fun getImagePickerPageSize(): Int = 0

    /** Picked media are copied into the app's files where storage is scoped (ImageCopyChecker). */
    override fun isUseCopy(): Boolean = true

    /** Copies older than three days are cleared. */
    override fun getCopyShelfLife(): Long = 3 * 24 * 3600 * 1000L

    override fun openSmartRouter(context: Context, url: String?) {
        if (url != null) {
            AdsSchemaHandler.openSchema(context, url)
        }
    }

    override fun getTipsDialog(activity: Activity, themedFlag: Boolean, text: String, titleTextRes: Int, subTitleMsgRes: Int,
                               btnTextRes: Int, warningDrawableLeft: Drawable, btnRightDrawable: Drawable, dialogBg: Drawable): Dialog {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(titleTextRes)
            .setMessage(text)
            .setPositiveButton(btnTextRes, null)
            .create()
        dialog.window?.setBackgroundDrawable(dialogBg)
        return dialog
    }
}
