package com.bytedance.ies.bullet.service.base.web

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import androidx.annotation.Keep

import loader.resource.web.WebChromeClientListener
import loader.resource.ResourceLoadError

import java.util.concurrent.CopyOnWriteArrayList

// Forwards every callback to the registered listeners; a listener that does not
// handle a callback throws ResourceLoadError and the next one is tried.
class WebChromeClientDispatcher : WebChromeClient() {
    /**
     * Exposed as a plain field for Java callers. Registration order is the priority order for the
     * callbacks that return a value. Because a copy-on-write list is used, each forEach walks a
     * snapshot, so listeners added or removed during a dispatch neither throw nor take part until
     * the next callback.
     */
    @JvmField
    val listeners = CopyOnWriteArrayList<WebChromeClientListener>()

    /**
     * Void callbacks all follow this shape: the base implementation runs first, then every
     * listener is called. A ResourceLoadError only skips that one listener. Any other exception
     * escapes and stops the listeners after it.
     */
    override fun onConsoleMessage(message: String?, lineNumber: Int, sourceID: String?) {
        super.onConsoleMessage(message, lineNumber, sourceID)
        listeners.forEach {
            try {
                it.onConsoleMessage(message, lineNumber, sourceID)
            } catch (e: ResourceLoadError) {
            }
        }
    }

    override fun onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt()
        listeners.forEach {
            try {
                it.onGeolocationPermissionsHidePrompt()
            } catch (e: ResourceLoadError) {
            }
        }
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        super.onGeolocationPermissionsShowPrompt(origin, callback)
        listeners.forEach {
            try {
                it.onGeolocationPermissionsShowPrompt(origin, callback)
            } catch (e: ResourceLoadError) {
            }
        }
    }

    override fun onHideCustomView() {
        super.onHideCustomView()
        listeners.forEach {
            try {
                it.onHideCustomView()
            } catch (e: ResourceLoadError) {
            }
        }
    }

    /**
     * Result-returning callbacks follow this shape: the first listener that returns normally
     * decides the result and leaves the whole method, even when it returns false. For example, if
     * A throws ResourceLoadError and B returns false, the result is false and later listeners are
     * never called. The base implementation is reached only when the list is empty or every
     * listener threw.
     */
    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        listeners.forEach {
            try {
                return@onJsAlert it.onJsAlert(view, url, message, result)
            } catch (e: ResourceLoadError) {
            }
        }
        return super.onJsAlert(view, url, message, result)
    }

    /**
     * Same first-responder rule as onJsAlert. A listener's answer fully replaces the base
     * behaviour for this dialog.
     */
    override fun onJsBeforeUnload(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        listeners.forEach {
            try {
                return@onJsBeforeUnload it.onJsBeforeUnload(view, url, message, result)
            } catch (e: ResourceLoadError) {
            }
        }
        return super.onJsBeforeUnload(view, url, message, result)
    }

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        listeners.forEach {
            try {
                return@onJsConfirm it.onJsConfirm(view, url, message, result)
            } catch (e: ResourceLoadError) {
            }
        }
        return super.onJsConfirm(view, url, message, result)
    }

    /**
     * The result is also decided by the first listener that returns normally. That listener owns
     * confirming or cancelling result.
     */
    override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
        listeners.forEach {
            try {
                return@onJsPrompt it.onJsPrompt(view, url, message, defaultValue, result)
            } catch (e: ResourceLoadError) {
            }
        }
        return super.onJsPrompt(view, url, message, defaultValue, result)
    }

    /**
     * PermissionRequest is only available from API 21, hence the target annotation. Listeners
     * receive the request after the base call has already seen it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onPermissionRequest(request: PermissionRequest?) {
        super.onPermissionRequest(request)
        listeners.forEach {
            try {
                it.onPermissionRequest(request)
            } catch (e: ResourceLoadError) {
            }
        }
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        listeners.forEach {
            try {
                it.onProgressChanged(view, newProgress)
            } catch (e: ResourceLoadError) {
            }
        }
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        listeners.forEach {
            try {
                it.onReceivedTitle(view, title)
            } catch (e: ResourceLoadError) {
            }
        }
    }

    /**
     * Both onShowCustomView overloads call the base first and then notify every listener.
     */
    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        super.onShowCustomView(view, callback)
        listeners.forEach {
            try {
                it.onShowCustomView(view, callback)
            } catch (e: ResourceLoadError) {
            }
        }
    }

    /**
     * A true result is taken from the first listener that returns normally. That listener then
     * owns filePathCallback. Falling through to the base happens only when the list is empty or
     * every listener threw.
     */
    override fun onShowFileChooser(view: WebView?, filePathCallback: ValueCallback<Array<out Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
        listeners.forEach {
            try {
                return@onShowFileChooser it.onShowFileChooser(view, filePathCallback, fileChooserParams)
            } catch (e: ResourceLoadError) {
            }
        }
        return super.onShowFileChooser(view, filePathCallback, fileChooserParams)
    }

    override fun onShowCustomView(view: View?, requestedOrientation: Int, callback: CustomViewCallback?) {
        super.onShowCustomView(view, requestedOrientation, callback)
        listeners.forEach {
            try {
                it.onShowCustomView(view, requestedOrientation, callback)
            } catch (e: ResourceLoadError) {
            }
        }
    }

    /**
     * A listener that returns null still counts as an answer. Null is returned and the base poster
     * is not consulted.
     */
    override fun getDefaultVideoPoster(): Bitmap? {
        listeners.forEach {
            try {
                return@getDefaultVideoPoster it.getDefaultVideoPoster()
            } catch (e: ResourceLoadError) {
            }
        }
        return super.getDefaultVideoPoster()
    }

    /**
     * Same rule as getDefaultVideoPoster: a null view from the first answering listener is
     * returned as is.
     */
    override fun getVideoLoadingProgressView(): View? {
        listeners.forEach {
            try {
                return@getVideoLoadingProgressView it.getVideoLoadingProgressView()
            } catch (e: ResourceLoadError) {
            }
        }
        return super.getVideoLoadingProgressView()
    }

    // Not in the public WebChromeClient API; kept so the WebView can find them
    @Keep
    fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
        // There is no base call here. With no listeners, or only throwing ones, uploadMsg is never
        // invoked.
        listeners.forEach {
            try {
                it.openFileChooser(uploadMsg)
            } catch (e: ResourceLoadError) {
            }
        }
    }

    /**
     * Dispatches like the one-argument form, passing acceptType through unchanged. There is no
     * base fallback.
     */
    @Keep
    fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
        listeners.forEach {
            try {
                it.openFileChooser(uploadMsg, acceptType)
            } catch (e: ResourceLoadError) {
            }
        }
    }

    /**
     * Every listener is tried, with no base fallback. The Keep annotation stops shrinking tools
     * from removing or renaming these overloads.
     */
    @Keep
    override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
        listeners.forEach {
            try {
                it.openFileChooser(uploadMsg, acceptType, capture)
            } catch (e: ResourceLoadError) {
            }
        }
    }
}
