package app.sdk.core.lynx.popup.handler

import android.content.Context
import android.net.Uri
import android.os.Bundle
import app.router2.UriHandler
import lynx.scheme.LynxSchemeHandler

/**
 * Handler of the "lynxview_popup" route. The valbera interceptor that LynxSchemeHandler hands the
 * uri to tells popups from pages by the "_popup" in the host, so the uri goes the same way.
 */
class LynxPopupHandler : UriHandler {
    override fun handle(context: Context, uri: Uri, extras: Bundle): Boolean {
        return LynxSchemeHandler().handle(context, uri, extras)
    }
}
