/*
 * Sends the WebChromeClient callbacks overridden here through a chain of pluggable extensions
 * before falling back to the stock behaviour. Each override asks EventDispatcher for the first
 * listener registered under the callback's name. If that listener is a ChromeClientExtension, the
 * override pushes a scope on ScopeStacks.localStacks, calls the matching dispatch method and then
 * pops the scope; otherwise it calls the base implementation directly. Each default dispatch
 * method finds the next listener after itself under the same name and forwards to it. The last hop
 * calls a super-prefixed bridge on the client, and any value returned travels back unchanged to
 * the WebView.
 */
package app.web.client;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import ext.core.kit.host.web.client.base.BaseWebChromeClient;
import core.holder.EventDispatcher;
import core.holder.ProviderHolder;
import ext.core.host.ScopeStacks;

/**
 * Holds two layers: public super-prefixed bridges that call BaseWebChromeClient directly, and
 * overrides that enter the extension chain. The bridges let the end of the chain reach base
 * behaviour without going through an override. Calling an onX override from the chain instead
 * would run the first-listener lookup again and start the chain over.
 */
public class ExtendableWebChromeClient extends BaseWebChromeClient {

    //super
    public void superExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Each bridge passes its arguments straight to the base method and does no listener lookup
        // of its own. That lets the chain end here instead of looping back into
        // onExceededDatabaseQuota.
        super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
    }

    public Bitmap superDefaultVideoPoster() {
        // Whatever the base class returns here becomes the chain's result when no further
        // extension is registered for getDefaultVideoPoster.
        return super.getDefaultVideoPoster();
    }

    public View superVideoLoadingProgressView() {
        return super.getVideoLoadingProgressView();
    }

    public void superVisitedHistory(ValueCallback<String[]> callback) {
        super.getVisitedHistory(callback);
    }

    /**
     * The Text suffix keeps this bridge apart from superConsoleMessage, since both reach a base
     * method named onConsoleMessage; this one takes the message, line and source form and returns
     * nothing.
     */
    public void superConsoleMessageText(String message, int lineNumber, String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    public void superCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }

    /**
     * The ConsoleMessage form returns the base boolean, which dispatchConsoleMessageObject hands
     * back up the chain.
     */
    public boolean superConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * The base boolean returned here is what the WebView receives when every extension forwards
     * the create-window event.
     */
    public boolean superCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    public void superGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
    }

    public void superGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    public void superHideCustomView() {
        super.onHideCustomView();
    }

    public boolean superJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    public boolean superJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    public boolean superJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    /**
     * The defaultValue and JsPromptResult reach the base prompt handler only through this bridge
     * once an extension chain is active.
     */
    public boolean superJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    public void superPermissionRequest(PermissionRequest request) {
        super.onPermissionRequest(request);
    }

    public boolean superJsTimeout() {
        return super.onJsTimeout();
    }

    public void superPermissionRequestCanceled(PermissionRequest request) {
        super.onPermissionRequestCanceled(request);
    }

    public void superReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
    }

    public void superProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    public void superReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    public void superReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    public void superReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    public void superRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }

    public void superShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
    }

    /**
     * Maps to the three-argument onShowCustomView overload; the WithFlag suffix is the only thing
     * separating it from superShowCustomView, since both base methods share one name.
     */
    public void superShowCustomViewWithFlag(View view, int requestedOrientation, CustomViewCallback callback) {
        super.onShowCustomView(view, requestedOrientation, callback);
    }

    /**
     * The base boolean ends the file chooser chain when no extension answers the call itself.
     */
    public boolean superShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // The lookup uses the literal callback name, so an extension must be registered under
        // exactly this string to be found. A null result, or any holder that is not a
        // ChromeClientExtension, fails the instanceof test and the base poster is used.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "getDefaultVideoPoster");
        if (events instanceof ChromeClientExtension) {
            // The scope is pushed before the extension runs so that the whole chain, including
            // every forwarded hop, executes inside this one scope; the dispatch methods themselves
            // never push.
            ScopeStacks.localStacks.get().push();
            Bitmap bitmap = ((ChromeClientExtension) events).dispatchDefaultVideoPoster();
            // The result is held in a local so the scope can be popped before returning; returning
            // straight from the dispatch call would skip the pop and leave the pushed scope on the
            // stack.
            ScopeStacks.localStacks.get().stack.pop();
            return bitmap;
        }
        // Reached when no extension is registered, giving the stock WebChromeClient poster.
        return super.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Same first-listener lookup, keyed by getVideoLoadingProgressView; the returned View is
        // kept in a local so the pop runs before the return.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "getVideoLoadingProgressView");
        if (events instanceof ChromeClientExtension) {
            ScopeStacks.localStacks.get().push();
            View bitmap = ((ChromeClientExtension) events).dispatchVideoLoadingProgressView();
            ScopeStacks.localStacks.get().stack.pop();
            return bitmap;
        }
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        // For void callbacks the if/else keeps the extension chain and the base call apart. Once
        // an extension is found, base behaviour runs only if the chain forwards all the way to
        // superVisitedHistory.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "getVisitedHistory");
        if (events instanceof ChromeClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((ChromeClientExtension) events).dispatchVisitedHistory(callback);
            // The pop happens only after dispatchVisitedHistory returns, because every forwarded
            // hop runs inside that call and needs the scope still in place.
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.getVisitedHistory(callback);
        }
    }

    @Override
    public void onCloseWindow(WebView window) {
        // The window argument is passed unchanged to each extension and finally to
        // superCloseWindow if all of them forward.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "onCloseWindow");
        if (events instanceof ChromeClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((ChromeClientExtension) events).dispatchCloseWindow(window);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onCloseWindow(window);
        }
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        // This key is shared with the ConsoleMessage overload below, so an extension registered
        // for onConsoleMessage is entered for both the text form and the object form.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "onConsoleMessage");
        if (events instanceof ChromeClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((ChromeClientExtension) events).dispatchConsoleMessage(message, lineNumber, sourceID);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Create-window requests follow the boolean pattern: the chain's answer is held, the scope
        // popped, then the answer returned.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "onCreateWindow");
        if (events instanceof ChromeClientExtension) {
            ScopeStacks.localStacks.get().push();
            // This boolean goes straight back to the WebView. Under the WebChromeClient contract,
            // true means the host will create the new window and send resultMsg, so an extension
            // that returns true takes on that duty.
            boolean bol = ((ChromeClientExtension) events).dispatchCreateWindow(view, isDialog, isUserGesture, resultMsg);
            ScopeStacks.localStacks.get().stack.pop();
            return bol;
        }
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Once an extension is found, the base handler sees quotaUpdater only if every extension
        // in the chain forwards the call.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "onExceededDatabaseQuota");
        if (events instanceof ChromeClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((ChromeClientExtension) events).dispatchExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        // Hide-prompt has no arguments, so extensions can only observe it or decide whether the
        // base handler runs.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "onGeolocationPermissionsHidePrompt");
        if (events instanceof ChromeClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((ChromeClientExtension) events).dispatchGeolocationPermissionsHidePrompt();
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The origin and callback reach the base implementation only through
        // superGeolocationPermissionsShowPrompt at the chain's end. An extension that stops
        // forwarding takes over any answer given through callback.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "onGeolocationPermissionsShowPrompt");
        if (events instanceof ChromeClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((ChromeClientExtension) events).dispatchGeolocationPermissionsShowPrompt(origin, callback);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        // Pairs with the two onShowCustomView overrides; each of these is looked up under its own
        // name, so show and hide can be handled by different extensions.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "onHideCustomView");
        if (events instanceof ChromeClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((ChromeClientExtension) events).dispatchHideCustomView();
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onHideCustomView();
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Alert handling returns a boolean, so the same hold, pop and return order as
        // onCreateWindow applies.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "onJsAlert");
        if (events instanceof ChromeClientExtension) {
            ScopeStacks.localStacks.get().push();
            // Under the WebChromeClient contract, true tells the WebView the app handles the alert
            // and will confirm or cancel result. The extension's boolean is passed back as is.
            boolean bol = ((ChromeClientExtension) events).dispatchJsAlert(view, url, message, result);
            ScopeStacks.localStacks.get().stack.pop();
            return bol;
        }
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        // Uses its own key, so beforeunload dialogs can be routed to a different extension than
        // alerts or confirms, though all three share the same JsResult shape.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "onJsBeforeUnload");
        if (events instanceof ChromeClientExtension) {
            ScopeStacks.localStacks.get().push();
            boolean bol = ((ChromeClientExtension) events).dispatchJsBeforeUnload(view, url, message, result);
            ScopeStacks.localStacks.get().stack.pop();
            return bol;
        }
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // Confirm dialogs are routed separately from alerts; the WebView receives the chain's
        // boolean for this JsResult.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "onJsConfirm");
        if (events instanceof ChromeClientExtension) {
            ScopeStacks.localStacks.get().push();
            boolean bol = ((ChromeClientExtension) events).dispatchJsConfirm(view, url, message, result);
            ScopeStacks.localStacks.get().stack.pop();
            return bol;
        }
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // The defaultValue travels with the prompt through every hop, so any extension can read it
        // before deciding whether to forward.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "onJsPrompt");
        if (events instanceof ChromeClientExtension) {
            ScopeStacks.localStacks.get().push();
            boolean bol = ((ChromeClientExtension) events).dispatchJsPrompt(view, url, message, defaultValue, result);
            ScopeStacks.localStacks.get().stack.pop();
            return bol;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsTimeout() {
        // onJsTimeout takes no arguments, so extensions act only through the returned boolean,
        // which goes back to the WebView after the pop.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "onJsTimeout");
        if (events instanceof ChromeClientExtension) {
            ScopeStacks.localStacks.get().push();
            boolean bol = ((ChromeClientExtension) events).dispatchJsTimeout();
            ScopeStacks.localStacks.get().stack.pop();
            return bol;
        }
        return super.onJsTimeout();
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // The PermissionRequest object passes through unchanged. An extension that handles it
        // without forwarding keeps the base implementation from seeing the request.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "onPermissionRequest");
        if (events instanceof ChromeClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((ChromeClientExtension) events).dispatchPermissionRequest(request);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onPermissionRequest(request);
        }
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        // Cancellation uses a separate key from onPermissionRequest, so the extension that
        // received a request is not guaranteed to hear about its cancellation unless it is
        // registered under both names.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "onPermissionRequestCanceled");
        if (events instanceof ChromeClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((ChromeClientExtension) events).dispatchPermissionRequestCanceled(request);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onPermissionRequestCanceled(request);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress updates arrive repeatedly during a page load, and each one performs a listener
        // lookup and a push/pop pair.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "onProgressChanged");
        if (events instanceof ChromeClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((ChromeClientExtension) events).dispatchProgressChanged(view, newProgress);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        // The requiredStorage and quota values are forwarded untouched; only the chain's end hands
        // quotaUpdater to the base class.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "onReachedMaxAppCacheSize");
        if (events instanceof ChromeClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((ChromeClientExtension) events).dispatchReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        // Icon delivery is void, so an extension can replace or observe it but returns nothing to
        // the WebView.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "onReceivedIcon");
        if (events instanceof ChromeClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((ChromeClientExtension) events).dispatchReceivedIcon(view, icon);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onReceivedIcon(view, icon);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Title updates follow the same void pattern; the base class sees the title only if every
        // extension forwards it.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "onReceivedTitle");
        if (events instanceof ChromeClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((ChromeClientExtension) events).dispatchReceivedTitle(view, title);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        // The precomposed flag is forwarded with the url so every hop sees the same touch-icon
        // details.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "onReceivedTouchIconUrl");
        if (events instanceof ChromeClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((ChromeClientExtension) events).dispatchReceivedTouchIconUrl(view, url, precomposed);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    @Override
    public void onRequestFocus(WebView view) {
        // Focus requests are routed like the other void callbacks, under the onRequestFocus key.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "onRequestFocus");
        if (events instanceof ChromeClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((ChromeClientExtension) events).dispatchRequestFocus(view);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onRequestFocus(view);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Both onShowCustomView overloads look up the same key, so one registered extension is
        // entered for both the two-argument and the orientation form. Which dispatch method runs
        // depends on which overload the WebView called.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "onShowCustomView");
        if (events instanceof ChromeClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((ChromeClientExtension) events).dispatchShowCustomView(view, callback);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onShowCustomView(view, callback);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Under the WebChromeClient contract, true tells the WebView that filePathCallback will be
        // invoked later. The chain's value is returned only after the scope is popped.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "onShowFileChooser");
        if (events instanceof ChromeClientExtension) {
            ScopeStacks.localStacks.get().push();
            boolean bol = ((ChromeClientExtension) events).dispatchShowFileChooser(webView, filePathCallback, fileChooserParams);
            ScopeStacks.localStacks.get().stack.pop();
            return bol;
        }
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Keyed by the same string as the three-argument overload, but it enters
        // dispatchConsoleMessageObject, so the ConsoleMessage and its boolean result stay separate
        // from the void text form.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "onConsoleMessage");
        if (events instanceof ChromeClientExtension) {
            ScopeStacks.localStacks.get().push();
            boolean bol = ((ChromeClientExtension) events).dispatchConsoleMessageObject(consoleMessage);
            ScopeStacks.localStacks.get().stack.pop();
            return bol;
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The orientation form shares the onShowCustomView key with the two-argument override but
        // dispatches to dispatchShowCustomViewWithFlag, whose chain ends at
        // superShowCustomViewWithFlag.
        ProviderHolder events = EventDispatcher.findFirstListener(getExtendableContext(), "onShowCustomView");
        if (events instanceof ChromeClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((ChromeClientExtension) events).dispatchShowCustomViewWithFlag(view, requestedOrientation, callback);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onShowCustomView(view, requestedOrientation, callback);
        }
    }

    /**
     * Base type for chain members. Subclasses override the dispatch methods they need and call the
     * super dispatch method to pass the event on; not calling it stops the chain, so neither later
     * extensions nor the base behaviour run. getInstance() supplies the ExtendableWebChromeClient
     * whose bridges end the chain.
     */
    public static abstract class ChromeClientExtension extends ProviderHolder<ExtendableWebChromeClient> {

        /**
         * 分发
         */
        public void dispatchConsoleMessage(String message, int lineNumber, String sourceID) {
            // findNextListener searches from this extension within getSharedState(), so each hop
            // moves one step along the onConsoleMessage listeners. Each hop adds a stack frame,
            // and no scope is pushed here because the override already pushed one for the whole
            // chain.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "onConsoleMessage");
            if (events instanceof ChromeClientExtension)
                ((ChromeClientExtension) events).dispatchConsoleMessage(message, lineNumber, sourceID);
            else
                getInstance().superConsoleMessageText(message, lineNumber, sourceID);
        }

        /**
         * 监听者调用,得返回值
         */
        public View dispatchVideoLoadingProgressView() {
            // Worked trace: if the first listener is A and the next after A is B,
            // getVideoLoadingProgressView calls A. A forwards to B, B finds no next listener and
            // returns superVideoLoadingProgressView, and that View comes back through B and A to
            // the override.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "getVideoLoadingProgressView");
            if (events instanceof ChromeClientExtension) {
                return ((ChromeClientExtension) events).dispatchVideoLoadingProgressView();
            }
            return getInstance().superVideoLoadingProgressView();
        }

        /**
         * 监听者调用,得返回值
         */
        public Bitmap dispatchDefaultVideoPoster() {
            // An extension that overrides this method and returns its own Bitmap without calling
            // super skips both later extensions and the base poster.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "getDefaultVideoPoster");
            if (events instanceof ChromeClientExtension) { //分发给监听者
                return ((ChromeClientExtension) events).dispatchDefaultVideoPoster();
            }
            return getInstance().superDefaultVideoPoster();
        }

        /**
         * 分发
         */
        public void dispatchVisitedHistory(ValueCallback<String[]> callback) {
            // The callback object is forwarded rather than called here, so whichever hop finally
            // handles the event is the one that delivers the history array.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "getVisitedHistory");
            if (events instanceof ChromeClientExtension)
                ((ChromeClientExtension) events).dispatchVisitedHistory(callback);
            else
                getInstance().superVisitedHistory(callback);
        }

        /**
         * 分发
         */
        public void dispatchCloseWindow(WebView window) {
            // With no further ChromeClientExtension, the close request reaches the base class
            // through superCloseWindow.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "onCloseWindow");
            if (events instanceof ChromeClientExtension)
                ((ChromeClientExtension) events).dispatchCloseWindow(window);
            else
                getInstance().superCloseWindow(window);
        }

        /**
         * 分发
         */
        public boolean dispatchConsoleMessageObject(ConsoleMessage consoleMessage) {
            // Uses the same onConsoleMessage key as dispatchConsoleMessage, so it searches the
            // same listeners. Its tail is superConsoleMessage, whose boolean comes back through
            // every hop.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "onConsoleMessage");
            if (events instanceof ChromeClientExtension)
                return ((ChromeClientExtension) events).dispatchConsoleMessageObject(consoleMessage);
            return getInstance().superConsoleMessage(consoleMessage);
        }

        /**
         * 分发
         */
        public boolean dispatchCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The create-window answer from the deepest hop is returned through each earlier
            // extension, which may replace it by overriding this method.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "onCreateWindow");
            if (events instanceof ChromeClientExtension)
                return ((ChromeClientExtension) events).dispatchCreateWindow(view, isDialog, isUserGesture, resultMsg);
            return getInstance().superCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        /**
         * 分发
         */
        public void dispatchExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // All six quota arguments are forwarded in the same order they arrived, ending at
            // superExceededDatabaseQuota.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "onExceededDatabaseQuota");
            if (events instanceof ChromeClientExtension)
                ((ChromeClientExtension) events).dispatchExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
            else
                getInstance().superExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
        }

        /**
         * 分发
         */
        public void dispatchGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // The geolocation callback is passed along untouched until a hop handles it or the
            // base prompt handler receives it.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "onGeolocationPermissionsShowPrompt");
            if (events instanceof ChromeClientExtension)
                ((ChromeClientExtension) events).dispatchGeolocationPermissionsShowPrompt(origin, callback);
            else
                getInstance().superGeolocationPermissionsShowPrompt(origin,callback);
        }

        /**
         * 分发
         */
        public void dispatchGeolocationPermissionsHidePrompt() {
            // With no arguments to pass, forwarding only decides whether later extensions and the
            // base hide-prompt run.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "onGeolocationPermissionsHidePrompt");
            if (events instanceof ChromeClientExtension)
                ((ChromeClientExtension) events).dispatchGeolocationPermissionsHidePrompt();
            else
                getInstance().superGeolocationPermissionsHidePrompt();
        }

        /**
         * 分发
         */
        public void dispatchHideCustomView() {
            // Ends at superHideCustomView, which reaches the base onHideCustomView without
            // reentering the override.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "onHideCustomView");
            if (events instanceof ChromeClientExtension)
                ((ChromeClientExtension) events).dispatchHideCustomView();
            else
                getInstance().superHideCustomView();
        }

        /**
         * 分发
         */
        public boolean dispatchJsAlert(WebView view, String url, String message, JsResult result) {
            // Worked trace with a boolean: with A then B registered for onJsAlert, B returns
            // superJsAlert's value, A returns B's value unless it overrides this method, and
            // onJsAlert returns A's value after popping the scope.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "onJsAlert");
            if (events instanceof ChromeClientExtension)
                return ((ChromeClientExtension) events).dispatchJsAlert(view, url, message, result);
            return getInstance().superJsAlert(view, url, message, result);
        }

        /**
         * 分发
         */
        public boolean dispatchJsConfirm(WebView view, String url, String message, JsResult result) {
            // Confirm dialogs are forwarded the same way; the JsResult stays with whichever hop
            // ends the chain.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "onJsConfirm");
            if (events instanceof ChromeClientExtension)
                return ((ChromeClientExtension) events).dispatchJsConfirm(view, url, message, result);
            return getInstance().superJsConfirm(view, url, message, result);
        }

        /**
         * 分发
         */
        public boolean dispatchJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            // Beforeunload dispatch ends at superJsBeforeUnload when no later extension exists.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "onJsBeforeUnload");
            if (events instanceof ChromeClientExtension)
                return ((ChromeClientExtension) events).dispatchJsBeforeUnload(view, url, message, result);
            return getInstance().superJsBeforeUnload(view, url, message, result);
        }

        /**
         * 分发
         */
        public boolean dispatchJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // The prompt's defaultValue and result object are forwarded together so a later hop
            // can still answer the prompt.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "onJsPrompt");
            if (events instanceof ChromeClientExtension)
                return ((ChromeClientExtension) events).dispatchJsPrompt(view, url, message, defaultValue, result);
            return getInstance().superJsPrompt(view, url, message, defaultValue, result);
        }

        /**
         * 分发
         */
        public void dispatchReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            // App-cache size events end at superReachedMaxAppCacheSize once the listeners are
            // exhausted.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "onReachedMaxAppCacheSize");
            if (events instanceof ChromeClientExtension)
                ((ChromeClientExtension) events).dispatchReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
            else
                getInstance().superReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }

        /**
         * 分发
         */
        public void dispatchPermissionRequest(PermissionRequest request) {
            // The request object is forwarded as is, so only the hop that handles it decides how
            // the request is answered.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "onPermissionRequest");
            if (events instanceof ChromeClientExtension)
                ((ChromeClientExtension) events).dispatchPermissionRequest(request);
            else
                getInstance().superPermissionRequest(request);
        }

        /**
         * 分发
         */
        public boolean dispatchJsTimeout() {
            // The timeout decision is the boolean from the deepest hop unless an extension
            // overrides this method and returns early.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "onJsTimeout");
            if (events instanceof ChromeClientExtension)
                return ((ChromeClientExtension) events).dispatchJsTimeout();
            return getInstance().superJsTimeout();
        }

        /**
         * 分发
         */
        public void dispatchPermissionRequestCanceled(PermissionRequest request) {
            // Cancellation is looked up under its own key, so this chain can differ from the one
            // used by dispatchPermissionRequest.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "onPermissionRequestCanceled");
            if (events instanceof ChromeClientExtension)
                ((ChromeClientExtension) events).dispatchPermissionRequestCanceled(request);
            else
                getInstance().superPermissionRequestCanceled(request);
        }

        /**
         * 分发
         */
        public void dispatchProgressChanged(WebView view, int newProgress) {
            // Progress values pass through each hop unchanged, ending at superProgressChanged.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "onProgressChanged");
            if (events instanceof ChromeClientExtension)
                ((ChromeClientExtension) events).dispatchProgressChanged(view, newProgress);
            else
                getInstance().superProgressChanged(view, newProgress);
        }

        /**
         * 分发
         */
        public void dispatchReceivedTitle(WebView view, String title) {
            // The title reaches the base class only when every extension in this chain forwards.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "onReceivedTitle");
            if (events instanceof ChromeClientExtension)
                ((ChromeClientExtension) events).dispatchReceivedTitle(view, title);
            else
                getInstance().superReceivedTitle(view, title);
        }

        /**
         * 分发
         */
        public void dispatchReceivedIcon(WebView view, Bitmap icon) {
            // Icons are forwarded as the same Bitmap object to each hop and to superReceivedIcon.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "onReceivedIcon");
            if (events instanceof ChromeClientExtension)
                ((ChromeClientExtension) events).dispatchReceivedIcon(view, icon);
            else
                getInstance().superReceivedIcon(view, icon);
        }

        /**
         * 分发
         */
        public void dispatchReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            // The url and precomposed flag stay paired through every hop of the touch-icon chain.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "onReceivedTouchIconUrl");
            if (events instanceof ChromeClientExtension)
                ((ChromeClientExtension) events).dispatchReceivedTouchIconUrl(view, url, precomposed);
            else
                getInstance().superReceivedTouchIconUrl(view, url, precomposed);
        }

        /**
         * 分发
         */
        public void dispatchShowCustomViewWithFlag(View view, int requestedOrientation, CustomViewCallback callback) {
            // Searches the shared onShowCustomView key but stays in the orientation form at every
            // hop, ending at superShowCustomViewWithFlag rather than the two-argument bridge.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "onShowCustomView");
            if (events instanceof ChromeClientExtension)
                ((ChromeClientExtension) events).dispatchShowCustomViewWithFlag(view, requestedOrientation, callback);
            else
                getInstance().superShowCustomViewWithFlag(view, requestedOrientation, callback);
        }

        /**
         * 分发
         */
        public void dispatchRequestFocus(WebView view) {
            // Focus requests end at superRequestFocus when no later extension is registered.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "onRequestFocus");
            if (events instanceof ChromeClientExtension)
                ((ChromeClientExtension) events).dispatchRequestFocus(view);
            else
                getInstance().superRequestFocus(view);
        }

        /**
         * 分发
         */
        public void dispatchShowCustomView(View view, CustomViewCallback callback) {
            // The two-argument form searches the same key as the orientation form, so a listener
            // found here also handles the other overload's chain.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "onShowCustomView");
            if (events instanceof ChromeClientExtension)
                ((ChromeClientExtension) events).dispatchShowCustomView(view, callback);
            else
                getInstance().superShowCustomView(view, callback);
        }

        /**
         * 分发
         */
        public boolean dispatchShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // The file chooser answer from the chain's end returns through every earlier hop to
            // onShowFileChooser, which pops the scope before handing it to the WebView.
            ProviderHolder events = EventDispatcher.findNextListener(getSharedState(), this, "onShowFileChooser");
            if (events instanceof ChromeClientExtension)
                return ((ChromeClientExtension) events).dispatchShowFileChooser(webView, filePathCallback, fileChooserParams);
            return getInstance().superShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }
}
