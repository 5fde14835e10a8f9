package loader.resource.web

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import loader.resource.ResourceLoadError

/**
 * A listener of a web container's chrome callbacks. A callback the listener does not override
 * throws ResourceLoadError, which tells the dispatcher to try the next listener.
 */
abstract class WebChromeClientListener {

    private fun notHandled(name: String): Nothing = throw ResourceLoadError("$name is not handled")

    open fun onConsoleMessage(message: String?, lineNumber: Int, sourceID: String?): Unit = notHandled("onConsoleMessage")

    open fun onGeolocationPermissionsHidePrompt(): Unit = notHandled("onGeolocationPermissionsHidePrompt")

    open fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?): Unit =
        notHandled("onGeolocationPermissionsShowPrompt")

    open fun onHideCustomView(): Unit = notHandled("onHideCustomView")

    open fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean = notHandled("onJsAlert")

    open fun onJsBeforeUnload(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean =
        notHandled("onJsBeforeUnload")

    open fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean = notHandled("onJsConfirm")

    open fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean =
        notHandled("onJsPrompt")

    open fun onPermissionRequest(request: PermissionRequest?): Unit = notHandled("onPermissionRequest")

    open fun onProgressChanged(view: WebView?, newProgress: Int): Unit = notHandled("onProgressChanged")

    open fun onReceivedTitle(view: WebView?, title: String?): Unit = notHandled("onReceivedTitle")

    open fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?): Unit = notHandled("onShowCustomView")

    open fun onShowCustomView(view: View?, requestedOrientation: Int, callback: WebChromeClient.CustomViewCallback?): Unit =
        notHandled("onShowCustomView")

    open fun onShowFileChooser(
        view: WebView?,
        filePathCallback: ValueCallback<Array<out Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean = notHandled("onShowFileChooser")

    open fun getDefaultVideoPoster(): Bitmap? = notHandled("getDefaultVideoPoster")

    open fun getVideoLoadingProgressView(): View? = notHandled("getVideoLoadingProgressView")

    open fun openFileChooser(uploadMsg: ValueCallback<Uri>): Unit = notHandled("openFileChooser")

    open fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String): Unit = notHandled("openFileChooser")

    open fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String): Unit = notHandled("openFileChooser")
}
