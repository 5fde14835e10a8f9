/*
 * Module contract for building a HookedWebView from an Android context and an extension holder.
 */
package app.webview.hook;

import android.content.Context;
import ext.core.ExtensionHolder;
import ext.core.Module;

public interface ContainerFactory extends Module {

    HookedWebView createContainer(Context context, ExtensionHolder holder);
}
