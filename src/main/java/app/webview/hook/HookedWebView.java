/*
 * Sends nearly every overridable WebView operation through an ordered chain of WebViewExtension
 * holders before, or instead of, the inherited implementation. Each override asks EventDispatcher
 * for the first listener under the method's name. If that is a WebViewExtension, it pushes a scope
 * on the calling thread's ScopeStack, runs the matching route method and pops the scope; otherwise
 * it calls the inherited method directly. Each route asks for the listener after itself and
 * forwards to it, or at the end of the chain calls the view's matching super* method, which
 * reaches the inherited code without re-entering the override. For example, with extensions A then
 * B on "loadUrl", view.loadUrl(u) runs A.routeLoadUrl, then B.routeLoadUrl, then superLoadUrl(u),
 * and the result travels back the same way.
 */
package app.webview.hook;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStructure;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.webkit.WebViewRenderProcess;
import android.webkit.WebViewRenderProcessClient;

import java.util.Map;
import java.util.concurrent.Executor;

import ext.core.Hook;
import core.holder.EventDispatcher;
import core.holder.ProviderHolder;
import ext.core.host.ScopeStacks;
import app.ext.core.host.hook.base.BaseWebView;

/**
 * WebView whose methods are first offered to the registered {@link WebViewExtension}s;
 * the super* methods give the extensions access to the original WebView behaviour.
 */
public class HookedWebView extends BaseWebView {

    /**
     * Only the Context constructor is provided, so LayoutInflater, which needs a (Context,
     * AttributeSet) constructor, can't create this view from an XML layout; it has to be built in
     * code.
     */
    public HookedWebView(Context context) {
        super(context);
    }

    /**
     * Each super* method calls the inherited implementation directly. Extensions need these
     * because a super call can only be written inside this subclass, and calling dispatchDraw on
     * the view itself would re-enter the hooked override and restart the chain from the first
     * listener.
     */
    public void superDispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * End point of the addJavascriptInterface chain. The object is installed on the inherited view
     * only when some route reaches this call, and the page then sees it under interfaceName.
     */
    public void superAddJavascriptInterface(Object obj, String interfaceName) {
        super.addJavascriptInterface(obj, interfaceName);
    }

    /**
     * Reports the inherited history's answer, unaffected by any extension, so an extension can
     * combine it with its own navigation state before answering canGoBack.
     */
    public boolean superCanGoBack() {
        return super.canGoBack();
    }

    /**
     * Forward-direction counterpart of superCanGoBack. routeCanGoForward falls back to it once no
     * later extension is registered.
     */
    public boolean superCanGoForward() {
        return super.canGoForward();
    }

    /**
     * steps is a signed offset into the history: negative looks back, positive looks forward, so
     * -2 asks whether an entry two places back exists.
     */
    public boolean superCanGoBackOrForward(int steps) {
        return super.canGoBackOrForward(steps);
    }

    /**
     * Returns the port pair created by the inherited implementation. It is reached only when the
     * chain for createWebMessageChannel has no further extension.
     */
    public WebMessagePort[] superCreateWebMessageChannel() {
        return super.createWebMessageChannel();
    }

    /**
     * Runs the inherited teardown. An extension that intercepts destroy must still let the chain
     * reach this call for the underlying WebView to actually be destroyed.
     */
    public void superDestroy() {
        super.destroy();
    }

    /**
     * The result is true when the inherited key handling consumed the event, and false when the
     * framework may pass it on to other handlers.
     */
    public boolean superDispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * Runs the inherited touch dispatch. If that code calls onInterceptTouchEvent or onTouchEvent
     * on this view, virtual dispatch sends those calls through the hooked overrides below, which
     * start chains of their own.
     */
    public boolean superDispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The inherited implementation answers asynchronously by filling in and sending the given
     * Message, so the Handler behind response learns the result later, not from this call.
     */
    public void superDocumentHasImages(Message response) {
        super.documentHasImages(response);
    }

    /**
     * The inherited call runs script in the current page and later hands its result string to
     * resultCallback, which may be null when no result is needed.
     */
    public void superEvaluateJavascript(String script, ValueCallback<String> resultCallback) {
        super.evaluateJavascript(script, resultCallback);
    }

    /**
     * Inherited full draw pass. View.draw calls onDraw and dispatchDraw on this object, and both
     * are overridden here, so drawing through this method still passes through those two chains.
     */
    public void superDraw(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * vx and vy are fling velocities passed unchanged to the inherited scroller.
     */
    public void superFlingScroll(int vx, int vy) {
        super.flingScroll(vx, vy);
    }

    /**
     * Returns the inherited certificate for the current top-level page, or null when the page has
     * none.
     */
    public SslCertificate superGetCertificate() {
        return super.getCertificate();
    }

    /**
     * Returns the inherited WebSettings, so an extension that wraps getSettings can still reach
     * the real object to apply changes.
     */
    public WebSettings superGetSettings() {
        return super.getSettings();
    }

    /**
     * Inherited credential lookup for host and realm: a username/password array, or null when
     * nothing is stored.
     */
    public String[] superGetHttpAuthUsernamePassword(String host, String realm) {
        return super.getHttpAuthUsernamePassword(host, realm);
    }

    /**
     * Reflects only clients that reached superSetWebChromeClient; a client kept by an extension
     * that didn't forward setWebChromeClient is not returned here.
     */
    public WebChromeClient superGetWebChromeClient() {
        return super.getWebChromeClient();
    }

    /**
     * @see android.webkit.WebView#goBackOrForward(int)
     */
    public void superGoBackOrForward(int steps) {
        // A single signed offset: -1 moves like goBack and 1 like goForward, counted from the
        // current history entry.
        super.goBackOrForward(steps);
    }

    /**
     * @see android.webkit.WebView#getWebViewRenderProcess()
     */
    public WebViewRenderProcess superGetWebViewRenderProcess() {
        // Returns the inherited render process handle, which may be null when no renderer is
        // currently associated with this view.
        return super.getWebViewRenderProcess();
    }

    /**
     * @see android.webkit.WebView#getWebViewClient()
     */
    public WebViewClient superGetWebViewClient() {
        // As with superGetWebChromeClient, the answer knows only clients that were forwarded all
        // the way to superSetWebViewClient.
        return super.getWebViewClient();
    }

    /**
     * @see android.webkit.WebView#getWebViewRenderProcessClient()
     */
    public WebViewRenderProcessClient superGetWebViewRenderProcessClient() {
        // Returns whichever render-process client was last installed through either
        // superSetWebViewRenderProcessClient overload.
        return super.getWebViewRenderProcessClient();
    }

    /**
     * @see android.webkit.WebView#goBack()
     */
    public void superGoBack() {
        // Moves one entry back in the inherited history; routeGoBack ends here once no later
        // extension remains.
        super.goBack();
    }

    /**
     * @see android.webkit.WebView#loadData(String, String, String)
     */
    public void superLoadData(String data, String mimeType, String encoding) {
        // data is the whole document with the given MIME type. An encoding of "base64" marks data
        // as Base64-encoded; otherwise the inherited code treats it as URL-encoded text.
        super.loadData(data, mimeType, encoding);

    }

    /**
     * @see android.webkit.WebView#goForward()
     */
    public void superGoForward() {
        // Moves one entry forward in the inherited history. It is the fallback of routeGoForward
        // when the chain runs out.
        super.goForward();

    }

    /**
     * @see android.webkit.WebView#loadDataWithBaseURL(String, String, String, String, String)
     */
    public void superLoadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // baseUrl resolves relative links inside data and historyUrl becomes the history entry's
        // URL; either may be null.
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);

    }

    /**
     * @see android.webkit.WebView#loadUrl(String, Map)
     */
    public void superLoadUrlWithHeaders(String url, Map<String, String> additionalHttpHeaders) {
        // Calls the inherited two-argument loadUrl, which adds the given headers to the request.
        // routeLoadUrlWithHeaders ends here, while the one-argument form ends in superLoadUrl.
        super.loadUrl(url, additionalHttpHeaders);

    }

    /**
     * @see android.webkit.WebView#loadUrl(String)
     */
    public void superLoadUrl(String url) {
        // Fallback of the one-argument loadUrl chain, calling the inherited single-argument
        // overload.
        super.loadUrl(url);

    }

    /**
     * @see android.webkit.WebView#onAttachedToWindow()
     */
    public void superOnAttachedToWindow() {
        // Lets the inherited code do its setup for display when the view joins a window;
        // routeOnAttachedToWindow must reach it for that setup to happen.
        super.onAttachedToWindow();

    }

    /**
     * @see android.webkit.WebView#onCheckIsTextEditor()
     */
    public boolean superOnCheckIsTextEditor() {
        // Inherited answer to whether the view takes text input, which the input method framework
        // checks before asking for an input connection.
        return super.onCheckIsTextEditor();
    }

    /**
     * @see android.webkit.WebView#onKeyMultiple(int, int, KeyEvent)
     */
    public boolean superOnKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        // repeatCount is the number of repeated key events this single call stands for.
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    /**
     * @see android.webkit.WebView#onDraw(Canvas)
     */
    public void superOnDraw(Canvas canvas) {
        // Inherited drawing of the page onto canvas. It is reached from draw through the hooked
        // onDraw only when that chain ends here.
        super.onDraw(canvas);
    }

    /**
     * @see android.webkit.WebView#onConfigurationChanged(Configuration)
     */
    public void superOnConfigurationChanged(Configuration newConfig) {
        // Lets the inherited view react to a configuration change such as a rotation or a new
        // locale.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * @see android.webkit.WebView#onCreateInputConnection(EditorInfo)
     */
    public InputConnection superOnCreateInputConnection(EditorInfo outAttrs) {
        // The inherited code fills outAttrs in place with editor settings and returns the
        // connection, or null when there is nothing editable to connect to.
        return super.onCreateInputConnection(outAttrs);
    }

    /**
     * @see android.webkit.WebView#onDragEvent(DragEvent)
     */
    public boolean superOnDragEvent(DragEvent event) {
        // Returns true when the inherited code accepts the drag event. A false answer to
        // ACTION_DRAG_STARTED means no further events of that drag are delivered to this view.
        return super.onDragEvent(event);
    }

    /**
     * @see android.webkit.WebView#onFinishTemporaryDetach()
     */
    public void superOnFinishTemporaryDetach() {
        // Ends a temporary detach begun by superOnStartTemporaryDetach; the framework calls the
        // pair around a short removal from the hierarchy.
        super.onFinishTemporaryDetach();
    }

    /**
     * @see android.webkit.WebView#onFocusChanged(boolean, int, Rect)
     */
    public void superOnFocusChanged(boolean focused, int focusDirection, Rect previouslyFocusedRect) {
        // focusDirection says how focus moved, and previouslyFocusedRect may be null when focus
        // arrives without a known origin.
        super.onFocusChanged(focused, focusDirection, previouslyFocusedRect);
    }

    /**
     * @see android.webkit.WebView#onHoverEvent(MotionEvent)
     */
    public boolean superOnHoverEvent(MotionEvent event) {
        // Returns true when the inherited code consumed the hover event.
        return super.onHoverEvent(event);
    }

    /**
     * @see android.webkit.WebView#onGenericMotionEvent(MotionEvent)
     */
    public boolean superOnGenericMotionEvent(MotionEvent event) {
        // Handles the inherited generic motion input such as joystick or mouse wheel events, and
        // returns true when it consumed the event.
        return super.onGenericMotionEvent(event);
    }

    /**
     * @see android.webkit.WebView#onInterceptTouchEvent(MotionEvent)
     */
    public boolean superOnInterceptTouchEvent(MotionEvent ev) {
        // A true result makes this view take over the rest of the current gesture from its child
        // views.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * @see android.webkit.WebView#onKeyDown(int, KeyEvent)
     */
    public boolean superOnKeyDown(int keyCode, KeyEvent event) {
        // Returns true when the inherited code handled the key press, which stops the framework
        // from offering it elsewhere.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @see android.webkit.WebView#onPause()
     */
    public void superOnPause() {
        // This is WebView's own pause call made by the app, not a view callback; the inherited
        // code makes a best-effort attempt to pause processing such as animations and geolocation.
        super.onPause();
    }

    /**
     * @see android.webkit.WebView#onMeasure(int, int)
     */
    public void superOnMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each spec packs a mode and a size. The inherited code calls setMeasuredDimension, which
        // is why the onMeasure chain must reach this or set the dimension some other way.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * @see android.webkit.WebView#onKeyUp(int, KeyEvent)
     */
    public boolean superOnKeyUp(int keyCode, KeyEvent event) {
        // Key-release counterpart of superOnKeyDown, returning whether the inherited code handled
        // it.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * @see android.webkit.WebView#onOverScrolled(int, int, boolean, boolean)
     */
    public void superOnOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // clampedX and clampedY report whether overScrollBy clamped each axis at its over-scroll
        // bound.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    /**
     * @see android.webkit.WebView#onProvideAutofillVirtualStructure(ViewStructure, int)
     */
    public void superOnProvideAutofillVirtualStructure(ViewStructure structure, int flags) {
        // Fills structure with the page's autofill nodes; flags pass through unchanged.
        super.onProvideAutofillVirtualStructure(structure, flags);
    }

    /**
     * @see android.webkit.WebView#onResume()
     */
    public void superOnResume() {
        // Resumes what the inherited onPause suspended; like superOnPause it is called by the app
        // rather than by the framework.
        super.onResume();
    }

    /**
     * @see android.webkit.WebView#onScrollChanged(int, int, int, int)
     */
    public void superOnScrollChanged(int l, int t, int oldl, int oldt) {
        // l and t are the new scroll offsets and oldl and oldt the previous ones; the scroll has
        // already happened when this runs.
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * @see android.webkit.WebView#onSizeChanged(int, int, int, int)
     */
    public void superOnSizeChanged(int w, int h, int ow, int oh) {
        // On the first layout after the view is added, ow and oh arrive as 0.
        super.onSizeChanged(w, h, ow, oh);
    }

    /**
     * @see android.webkit.WebView#onStartTemporaryDetach()
     */
    public void superOnStartTemporaryDetach() {
        // Starts the temporary detach that superOnFinishTemporaryDetach ends.
        super.onStartTemporaryDetach();
    }

    /**
     * @see android.webkit.WebView#onTouchEvent(MotionEvent)
     */
    public boolean superOnTouchEvent(MotionEvent ev) {
        // Inherited touch handling, returning true when the event was consumed.
        return super.onTouchEvent(ev);
    }

    /**
     * @see android.webkit.WebView#onTrackballEvent(MotionEvent)
     */
    public boolean superOnTrackballEvent(MotionEvent event) {
        // Inherited trackball handling, returning true when the event was consumed.
        return super.onTrackballEvent(event);
    }

    /**
     * @see android.webkit.WebView#onVisibilityChanged(View, int)
     */
    public void superOnVisibilityChanged(View changedView, int visibility) {
        // changedView is the view whose visibility changed, which may be this view or one of its
        // ancestors.
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * @see android.webkit.WebView#onWindowFocusChanged(boolean)
     */
    public void superOnWindowFocusChanged(boolean hasWindowFocus) {
        // hasWindowFocus tells whether the window holding this view gained or lost focus.
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * @see android.webkit.WebView#onWindowVisibilityChanged(int)
     */
    public void superOnWindowVisibilityChanged(int visibility) {
        // visibility is the window's new state, one of View.VISIBLE, INVISIBLE or GONE.
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * @see android.webkit.WebView#overScrollBy(int, int, int, int, int, int, int, int, boolean)
     */
    public boolean superOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // The inherited View logic adds each delta to the scroll and clamps it to the range
        // widened by the max over-scroll. With scrollY 0, deltaY -30 and maxOverScrollY 0, the new
        // y is -30, gets clamped to 0, and true is returned.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /**
     * @see android.webkit.WebView#pageUp(boolean)
     */
    public boolean superPageUp(boolean top) {
        // With top true the inherited code jumps to the top of the page instead of moving by one
        // page; the result says whether the page scrolled.
        return super.pageUp(top);
    }

    /**
     * @see android.webkit.WebView#pageDown(boolean)
     */
    public boolean superPageDown(boolean bottom) {
        // With bottom true it jumps to the end of the page; otherwise it moves down by one page.
        return super.pageDown(bottom);
    }

    /**
     * @see android.webkit.WebView#postUrl (String, byte[])
     */
    public void superPostUrl(String url, byte[] postData) {
        // postData is sent as the body of a POST to url; for a non-network url the inherited code
        // loads it as a plain loadUrl and ignores postData.
        super.postUrl(url, postData);
    }

    /**
     * @see android.webkit.WebView#postWebMessage  (WebMessage, Uri)
     */
    public void superPostWebMessage(WebMessage message, Uri targetOrigin) {
        // targetOrigin limits which page origin may receive the message; "*" matches any origin,
        // and a mismatch makes the inherited code drop the message.
        super.postWebMessage(message, targetOrigin);
    }


    /**
     * Each hooked override from here follows one pattern: look up the first listener for the
     * method's name, route through it inside a pushed scope, or fall back to the inherited method.
     */
    @Override
    public void addJavascriptInterface(Object obj, String interfaceName) {
        // The string is the lookup key for this method; a route later continues the chain under a
        // key as well, so the two must agree for the chain to stay on one list.
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "addJavascriptInterface");
        // A null holder, or a holder of another type, fails this test, so the call goes straight
        // to the inherited method and no scope is pushed.
        if (holder instanceof WebViewExtension) {
            // a scope is pushed on this thread's stack for the duration of the extension call
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            // Only this outer call pushes; the route methods forwarding to each other don't, so
            // one scope spans the whole chain, and any hooked call an extension makes on this view
            // nests a further scope inside it.
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeAddJavascriptInterface(obj, interfaceName);
            // Closes the scope opened above before returning, so the next hooked call on this
            // thread starts at the same stack depth.
            collectors.get().stack.pop();
        } else {
            // No extension is registered, so the inherited method runs directly.
            super.addJavascriptInterface(obj, interfaceName);
        }
    }

    /**
     * With an extension present, its answer replaces the inherited one, and the inherited history
     * is consulted only if the chain reaches superCanGoBack.
     */
    @Override
    public boolean canGoBack() {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "canGoBack");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            boolean canBack = ((WebViewExtension) holder)
                    .routeCanGoBack();
            // The result is held in a local so the scope can be popped before the value leaves the
            // method.
            collectors.get().stack.pop();
            return canBack;
        }
        return super.canGoBack();
    }

    /**
     * steps passes through unchanged, so every extension sees the caller's offset unless one
     * forwards a different value.
     */
    @Override
    public boolean canGoBackOrForward(int steps) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "canGoBackOrForward");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            boolean canBackOrForward = ((WebViewExtension) holder)
                    .routeCanGoBackOrForward(steps);
            collectors.get().stack.pop();
            return canBackOrForward;
        }
        return super.canGoBackOrForward(steps);
    }

    /**
     * Same shape as canGoBack for the forward direction; the chain's boolean is returned
     * unchanged.
     */
    @Override
    public boolean canGoForward() {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "canGoForward");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            boolean canForward = ((WebViewExtension) holder)
                    .routeCanGoForward();
            collectors.get().stack.pop();
            return canForward;
        }
        return super.canGoForward();
    }

    /**
     * Ports produced by the chain reach the caller unchanged, so an extension returning its own
     * pair replaces the inherited channel.
     */
    @Override
    public WebMessagePort[] createWebMessageChannel() {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "createWebMessageChannel");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            WebMessagePort[] webMessagePorts = ((WebViewExtension) holder)
                    .routeCreateWebMessageChannel();
            collectors.get().stack.pop();
            return webMessagePorts;
        }
        return super.createWebMessageChannel();
    }

    /**
     * Only the else branch destroys the view directly. With an extension present, the inherited
     * teardown runs only if the chain reaches superDestroy.
     */
    @Override
    public void destroy() {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "destroy");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeDestroy();
            collectors.get().stack.pop();
        } else {
            super.destroy();
        }
    }

    /**
     * The framework calls this on every drawn frame to render child views, so this lookup runs per
     * frame; with an extension present, children are drawn only if the chain reaches
     * superDispatchDraw.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "dispatchDraw");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeDispatchDraw(canvas);
            collectors.get().stack.pop();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    /**
     * The boolean tells the framework whether the key was consumed; false lets it continue to
     * other handlers.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "dispatchKeyEvent");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            boolean superResult = ((WebViewExtension) holder)
                    .routeDispatchKeyEvent(event);
            collectors.get().stack.pop();
            return superResult;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returning false for an ACTION_DOWN means the later events of that gesture are not delivered
     * to this view, so an extension's answer here decides who gets the rest of the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "dispatchTouchEvent");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            boolean superResult = ((WebViewExtension) holder)
                    .routeDispatchTouchEvent(ev);
            collectors.get().stack.pop();
            return superResult;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns nothing itself. An extension that stops the chain before superDocumentHasImages must
     * send response itself, or the waiting Handler never hears back.
     */
    @Override
    public void documentHasImages(Message response) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "documentHasImages");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeDocumentHasImages(response);
            collectors.get().stack.pop();
        } else {
            super.documentHasImages(response);
        }
    }

    /**
     * Sits above onDraw and dispatchDraw: an extension in this chain that skips superDraw also
     * stops the inherited draw from calling those two hooked overrides.
     */
    @Override
    public void draw(Canvas canvas) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "draw");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeDraw(canvas);
            collectors.get().stack.pop();
        } else {
            super.draw(canvas);
        }
    }

    /**
     * If the chain stops before superEvaluateJavascript, the script never runs and resultCallback
     * is only called if the extension calls it.
     */
    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "evaluateJavascript");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeEvaluateJavascript(script, resultCallback);
            collectors.get().stack.pop();
        } else {
            super.evaluateJavascript(script, resultCallback);
        }
    }

    /**
     * Velocities pass unchanged along the chain unless an extension forwards different values.
     */
    @Override
    public void flingScroll(int vx, int vy) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "flingScroll");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeFlingScroll(vx, vy);
            collectors.get().stack.pop();
        } else {
            super.flingScroll(vx, vy);
        }
    }

    /**
     * The certificate returned is whatever the chain produces, which may differ from the one set
     * by the inherited page load.
     */
    @Override
    public SslCertificate getCertificate() {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "getCertificate");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            SslCertificate superResult = ((WebViewExtension) holder)
                    .routeGetCertificate();
            collectors.get().stack.pop();
            return superResult;
        }
        return super.getCertificate();
    }

    /**
     * An extension may answer from its own store; the caller receives whatever array, or null, the
     * chain returns.
     */
    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "getHttpAuthUsernamePassword");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            String[] superResult = ((WebViewExtension) holder)
                    .routeGetHttpAuthUsernamePassword(host, realm);
            collectors.get().stack.pop();
            return superResult;
        }
        return super.getHttpAuthUsernamePassword(host, realm);
    }

    /**
     * Every settings access goes through here, so an extension in this chain decides which
     * WebSettings object all callers configure.
     */
    @Override
    public WebSettings getSettings() {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "getSettings");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            WebSettings superResult = ((WebViewExtension) holder)
                    .routeGetSettings();
            collectors.get().stack.pop();
            return superResult;
        }
        return super.getSettings();
    }

    /**
     * The returned client comes from the chain, so it can differ from what superGetWebChromeClient
     * reports when an extension keeps its own client.
     */
    @Override
    public WebChromeClient getWebChromeClient() {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "getWebChromeClient");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            WebChromeClient superResult = ((WebViewExtension) holder)
                    .routeGetWebChromeClient();
            collectors.get().stack.pop();
            return superResult;
        }
        return super.getWebChromeClient();
    }

    /**
     * Same shape as getWebChromeClient, for the WebViewClient.
     */
    @Override
    public WebViewClient getWebViewClient() {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "getWebViewClient");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            WebViewClient superResult = ((WebViewExtension) holder)
                    .routeGetWebViewClient();
            collectors.get().stack.pop();
            return superResult;
        }
        return super.getWebViewClient();
    }

    /**
     * The chain's result, possibly null, is returned to the caller as is.
     */
    @Override
    public WebViewRenderProcess getWebViewRenderProcess() {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "getWebViewRenderProcess");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            WebViewRenderProcess superResult = ((WebViewExtension) holder)
                    .routeGetWebViewRenderProcess();
            collectors.get().stack.pop();
            return superResult;
        }
        return super.getWebViewRenderProcess();
    }

    /**
     * Reports whichever render-process client the chain decides on, independent of which setter
     * overload installed it.
     */
    @Override
    public WebViewRenderProcessClient getWebViewRenderProcessClient() {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "getWebViewRenderProcessClient");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            WebViewRenderProcessClient superResult = ((WebViewExtension) holder)
                    .routeGetWebViewRenderProcessClient();
            collectors.get().stack.pop();
            return superResult;
        }
        return super.getWebViewRenderProcessClient();
    }

    /**
     * Navigation hook: with an extension present, the history moves back only if the chain reaches
     * superGoBack.
     */
    @Override
    public void goBack() {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "goBack");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeGoBack();
            collectors.get().stack.pop();
        } else {
            super.goBack();
        }
    }

    /**
     * steps keeps its sign through the chain; for example, -1 reaching superGoBackOrForward moves
     * one entry back.
     */
    @Override
    public void goBackOrForward(int steps) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "goBackOrForward");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeGoBackOrForward(steps);
            collectors.get().stack.pop();
        } else {
            super.goBackOrForward(steps);
        }
    }

    /**
     * Forward counterpart of goBack; the history moves only if the chain reaches superGoForward.
     */
    @Override
    public void goForward() {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "goForward");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeGoForward();
            collectors.get().stack.pop();
        } else {
            super.goForward();
        }
    }


    /**
     * The content is loaded only if the chain reaches superLoadData, so an extension can rewrite
     * data or mimeType before forwarding.
     */
    @Override
    public void loadData(String data, String mimeType, String encoding) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "loadData");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeLoadData(data, mimeType, encoding);
            collectors.get().stack.pop();
        } else {
            super.loadData(data, mimeType, encoding);
        }
    }

    /**
     * All five arguments travel the chain together; an extension may change any of them before the
     * call reaches superLoadDataWithBaseURL.
     */
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "loadDataWithBaseURL");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeLoadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            collectors.get().stack.pop();
        } else {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /**
     * Uses the same key "loadUrl" as the one-argument overload, so one listener list serves both
     * forms; the route here continues through routeLoadUrlWithHeaders, which also looks up under
     * "loadUrl".
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "loadUrl");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeLoadUrlWithHeaders(url, additionalHttpHeaders);
            collectors.get().stack.pop();
        } else {
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    /**
     * Inherited zoom-out step, returning whether the zoom level changed.
     */
    public boolean superZoomOut() {
        return super.zoomOut();
    }

    /**
     * Inherited zoom-in step, returning whether the zoom level changed.
     */
    public boolean superZoomIn() {
        return super.zoomIn();
    }

    /**
     * Fills structure with the page's content for assist and accessibility capture.
     */
    public void superOnProvideVirtualStructure(ViewStructure structure) {
        super.onProvideVirtualStructure(structure);
    }

    /**
     * Returns true when the inherited code accepted focus; previouslyFocusedRect may be null.
     */
    public boolean superRequestFocus(int direction, Rect previouslyFocusedRect) {
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * Returns the history list rebuilt from inState, or null when inState held no usable state.
     */
    public WebBackForwardList superRestoreState(Bundle inState) {
        return super.restoreState(inState);
    }

    /**
     * Stores credentials through the inherited implementation; it is the end point of
     * routeSavePassword.
     */
    public void superSavePassword(String host, String username, String password) {
        super.savePassword(host, username, password);
    }

    /**
     * Writes the history into outState and returns it, or null when the inherited code couldn't
     * save.
     */
    public WebBackForwardList superSaveState(Bundle outState) {
        return super.saveState(outState);
    }

    /**
     * Installs listener on the inherited view; it is notified when content should be downloaded
     * instead of displayed.
     */
    public void superSetDownloadListener(DownloadListener listener) {
        super.setDownloadListener(listener);
    }

    /**
     * Sets the certificate on the inherited view; only values that reach this call change what
     * superGetCertificate returns.
     */
    public void superSetCertificate(SslCertificate certificate) {
        super.setCertificate(certificate);
    }

    /**
     * Saves the current page to filename through the inherited one-argument overload.
     */
    public void superSaveWebArchive(String filename) {
        super.saveWebArchive(filename);
    }

    /**
     * zoomFactor multiplies the current zoom level; 2.0 doubles it.
     */
    public void superZoomBy(float zoomFactor) {
        super.zoomBy(zoomFactor);
    }

    /**
     * executor decides on which thread the client's callbacks run.
     */
    public void superSetWebViewRenderProcessClientWithExecutor(Executor executor, WebViewRenderProcessClient webViewRenderProcessClient) {
        super.setWebViewRenderProcessClient(executor, webViewRenderProcessClient);
    }

    /**
     * Installs client on the inherited view; superGetWebViewClient then returns it.
     */
    public void superSetWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
    }

    /**
     * Single-argument overload that leaves the callback thread to the inherited code.
     */
    public void superSetWebViewRenderProcessClient(WebViewRenderProcessClient webViewRenderProcessClient) {
        super.setWebViewRenderProcessClient(webViewRenderProcessClient);
    }

    /**
     * Reloads the current page through the inherited implementation.
     */
    public void superReload() {
        super.reload();
    }

    /**
     * FindListener is not imported; it resolves as a member type inherited through the superclass
     * chain.
     */
    public void superSetFindListener(FindListener listener) {
        super.setFindListener(listener);
    }

    /**
     * Stores credentials for host and realm so a later superGetHttpAuthUsernamePassword with the
     * same pair can return them.
     */
    public void superSetHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        super.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    /**
     * Installs client on the inherited view; superGetWebChromeClient then returns it.
     */
    public void superSetWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
    }

    /**
     * Framework callback. If an extension ends the chain without superOnAttachedToWindow, the
     * inherited attach setup doesn't run for this window.
     */
    @Override
    public void onAttachedToWindow() {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onAttachedToWindow");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeOnAttachedToWindow();
            collectors.get().stack.pop();
        } else {
            super.onAttachedToWindow();
        }
    }

    /**
     * The chain's answer decides whether the input method treats this view as a text editor.
     */
    @Override
    public boolean onCheckIsTextEditor() {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onCheckIsTextEditor");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            boolean superResult = ((WebViewExtension) holder)
                    .routeOnCheckIsTextEditor();
            collectors.get().stack.pop();
            return superResult;
        }
        return super.onCheckIsTextEditor();
    }

    /**
     * newConfig is passed along unchanged; the inherited view adapts only if the chain reaches
     * superOnConfigurationChanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onConfigurationChanged");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeOnConfigurationChanged(newConfig);
            collectors.get().stack.pop();
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }

    /**
     * outAttrs is filled in place by whichever code in the chain handles it, and the returned
     * connection, or null, is what the input method talks to.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onCreateInputConnection");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            InputConnection superInputConn = ((WebViewExtension) holder)
                    .routeOnCreateInputConnection(outAttrs);
            collectors.get().stack.pop();
            return superInputConn;
        }
        return super.onCreateInputConnection(outAttrs);
    }

    /**
     * The chain's boolean tells the framework whether this view wants further events of the drag.
     */
    @Override
    public boolean onDragEvent(DragEvent event) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onDragEvent");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            boolean superResult = ((WebViewExtension) holder)
                    .routeOnDragEvent(event);
            collectors.get().stack.pop();
            return superResult;
        }
        return super.onDragEvent(event);
    }

    /**
     * With an extension present, page content is drawn only if the chain reaches superOnDraw; it
     * is reached from draw on every frame.
     */
    @Override
    public void onDraw(Canvas canvas) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onDraw");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeOnDraw(canvas);
            collectors.get().stack.pop();
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Framework callback pairing with onStartTemporaryDetach; extensions see both through separate
     * chains.
     */
    @Override
    public void onFinishTemporaryDetach() {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onFinishTemporaryDetach");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeOnFinishTemporaryDetach();
            collectors.get().stack.pop();
        } else {
            super.onFinishTemporaryDetach();
        }
    }

    /**
     * Arguments travel unchanged; the inherited focus handling runs only if the chain reaches
     * superOnFocusChanged.
     */
    @Override
    public void onFocusChanged(boolean focused, int focusDirection, Rect previouslyFocusedRect) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onFocusChanged");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeOnFocusChanged(focused, focusDirection, previouslyFocusedRect);
            collectors.get().stack.pop();
        } else {
            super.onFocusChanged(focused, focusDirection, previouslyFocusedRect);
        }
    }

    /**
     * The chain's boolean tells the framework whether the generic motion event was consumed.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onGenericMotionEvent");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            boolean superResult = ((WebViewExtension) holder)
                    .routeOnGenericMotionEvent(event);
            collectors.get().stack.pop();
            return superResult;
        }

        return super.onGenericMotionEvent(event);
    }

    /**
     * The chain's boolean tells the framework whether the hover event was consumed.
     */
    @Override
    public boolean onHoverEvent(MotionEvent event) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onHoverEvent");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            boolean superResult = ((WebViewExtension) holder)
                    .routeOnHoverEvent(event);
            collectors.get().stack.pop();
            return superResult;
        }

        return super.onHoverEvent(event);
    }

    /**
     * Returning true here takes the rest of the gesture away from child views, so an extension in
     * this chain controls whether children see touches at all.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onInterceptTouchEvent");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            boolean superResult = ((WebViewExtension) holder)
                    .routeOnInterceptTouchEvent(ev);
            collectors.get().stack.pop();
            return superResult;
        }

        return super.onInterceptTouchEvent(ev);
    }


    /**
     * The chain's boolean tells the framework whether the key press was handled; false lets it
     * bubble on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onKeyDown");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            boolean superResult = ((WebViewExtension) holder)
                    .routeOnKeyDown(keyCode, event);
            collectors.get().stack.pop();
            return superResult;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * repeatCount passes along unchanged with the event.
     */
    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onKeyMultiple");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            boolean superResult = ((WebViewExtension) holder)
                    .routeOnKeyMultiple(keyCode, repeatCount, event);
            collectors.get().stack.pop();
            return superResult;
        }

        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    /**
     * Counterpart of onKeyDown for key release, with the same meaning of the result.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onKeyUp");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            boolean superResult = ((WebViewExtension) holder)
                    .routeOnKeyUp(keyCode, event);
            collectors.get().stack.pop();
            return superResult;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * The framework requires setMeasuredDimension to be called here, so an extension ending the
     * chain without superOnMeasure must set the dimension itself or measurement fails.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onMeasure");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeOnMeasure(widthMeasureSpec, heightMeasureSpec);
            collectors.get().stack.pop();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Follows overScrollBy; the clamped flags travel the chain unchanged unless an extension
     * forwards others.
     */
    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onOverScrolled");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeOnOverScrolled(scrollX, scrollY, clampedX, clampedY);
            collectors.get().stack.pop();
        } else {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    /**
     * App-driven pause; the inherited best-effort pausing happens only if the chain reaches
     * superOnPause.
     */
    @Override
    public void onPause() {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onPause");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeOnPause();
            collectors.get().stack.pop();
        } else {
            super.onPause();
        }
    }

    /**
     * structure and flags pass along; the page's autofill nodes are added only if the chain
     * reaches the inherited call.
     */
    @Override
    public void onProvideAutofillVirtualStructure(ViewStructure structure, int flags) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onProvideAutofillVirtualStructure");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeOnProvideAutofillVirtualStructure(structure, flags);
            collectors.get().stack.pop();
        } else {
            super.onProvideAutofillVirtualStructure(structure, flags);
        }
    }

    /**
     * The inherited capture of page content runs only if the chain reaches
     * superOnProvideVirtualStructure.
     */
    @Override
    public void onProvideVirtualStructure(ViewStructure structure) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onProvideVirtualStructure");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeOnProvideVirtualStructure(structure);
            collectors.get().stack.pop();
        } else {
            super.onProvideVirtualStructure(structure);
        }
    }

    /**
     * App-driven resume, the counterpart of onPause.
     */
    @Override
    public void onResume() {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onResume");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeOnResume();
            collectors.get().stack.pop();
        } else {
            super.onResume();
        }
    }

    /**
     * Notification after a scroll has already happened; the four offsets travel the chain
     * unchanged.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onScrollChanged");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeOnScrollChanged(l, t, oldl, oldt);
            collectors.get().stack.pop();
        } else {
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Called on size changes; ow and oh are 0 on the first layout after the view is added.
     */
    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onSizeChanged");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeOnSizeChanged(w, h, ow, oh);
            collectors.get().stack.pop();
        } else {
            super.onSizeChanged(w, h, ow, oh);
        }
    }

    /**
     * Framework callback that begins a temporary detach; the matching end arrives through
     * onFinishTemporaryDetach.
     */
    @Override
    public void onStartTemporaryDetach() {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onStartTemporaryDetach");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeOnStartTemporaryDetach();
            collectors.get().stack.pop();
        } else {
            super.onStartTemporaryDetach();
        }
    }

    /**
     * The chain's boolean reports whether the touch event was consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onTouchEvent");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            boolean superResult = ((WebViewExtension) holder)
                    .routeOnTouchEvent(ev);
            collectors.get().stack.pop();
            return superResult;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * The chain's boolean reports whether the trackball event was consumed.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onTrackballEvent");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            boolean superResult = ((WebViewExtension) holder)
                    .routeOnTrackballEvent(event);
            collectors.get().stack.pop();
            return superResult;
        }

        return super.onTrackballEvent(event);
    }

    /**
     * changedView may be this view or an ancestor; both arguments reach each extension unchanged.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onVisibilityChanged");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeOnVisibilityChanged(changedView, visibility);
            collectors.get().stack.pop();
        } else {
            super.onVisibilityChanged(changedView, visibility);
        }
    }

    /**
     * Called when the containing window gains or loses focus; hasWindowFocus travels unchanged.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onWindowFocusChanged");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeOnWindowFocusChanged(hasWindowFocus);
            collectors.get().stack.pop();
        } else {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }

    /**
     * visibility is the window's new state and travels the chain unchanged.
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "onWindowVisibilityChanged");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeOnWindowVisibilityChanged(visibility);
            collectors.get().stack.pop();
        } else {
            super.onWindowVisibilityChanged(visibility);
        }
    }

    /**
     * With autoname true, filename is a directory and the inherited code picks the file name;
     * callback receives the saved path, or null on failure.
     */
    public void superSaveWebArchiveWithCallback(String filename, boolean autoname, ValueCallback<String> callback) {
        super.saveWebArchive(filename, autoname, callback);
    }

    /**
     * Stops the current load through the inherited implementation.
     */
    public void superStopLoading() {
        super.stopLoading();
    }

    /**
     * Removes the named object added earlier through superAddJavascriptInterface.
     */
    public void superRemoveJavascriptInterface(String interfaceName) {
        super.removeJavascriptInterface(interfaceName);
    }

    /**
     * The chain's boolean says whether the scroll was clamped at an over-scroll bound, as in the
     * worked case at superOverScrollBy.
     */
    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "overScrollBy");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            boolean superResult = ((WebViewExtension) holder)
                    .routeOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            collectors.get().stack.pop();
            return superResult;
        }

        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /**
     * The chain's boolean says whether the page scrolled.
     */
    @Override
    public boolean pageDown(boolean bottom) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "pageDown");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            boolean superResult = ((WebViewExtension) holder)
                    .routePageDown(bottom);
            collectors.get().stack.pop();
            return superResult;
        }

        return super.pageDown(bottom);
    }

    /**
     * The chain's boolean says whether the page scrolled.
     */
    @Override
    public boolean pageUp(boolean top) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "pageUp");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            boolean superResult = ((WebViewExtension) holder)
                    .routePageUp(top);
            collectors.get().stack.pop();
            return superResult;
        }

        return super.pageUp(top);
    }

    /**
     * @see android.webkit.WebView#postUrl (String, byte[])
     */
    @Override
    public void postUrl(String url, byte[] postData) {
        // url and postData reach each extension unchanged unless one forwards other values to the
        // next route.
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "postUrl");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routePostUrl(url, postData);
            collectors.get().stack.pop();
        } else {
            super.postUrl(url, postData);
        }
    }

    /**
     * @see android.webkit.WebView#postWebMessage  (WebMessage, Uri)
     */
    @Override
    public void postWebMessage(WebMessage message, Uri targetOrigin) {
        // The message is delivered only if the chain reaches superPostWebMessage.
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "postWebMessage");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routePostWebMessage(message, targetOrigin);
            collectors.get().stack.pop();
        } else {
            super.postWebMessage(message, targetOrigin);
        }
    }

    /**
     * The page reloads only if the chain reaches superReload.
     */
    @Override
    public void reload() {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "reload");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeReload();
            collectors.get().stack.pop();
        } else {
            super.reload();
        }
    }

    /**
     * The named object is removed only if the chain reaches superRemoveJavascriptInterface.
     */
    @Override
    public void removeJavascriptInterface(String interfaceName) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "removeJavascriptInterface");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeRemoveJavascriptInterface(interfaceName);
            collectors.get().stack.pop();
        } else {
            super.removeJavascriptInterface(interfaceName);
        }
    }

    /**
     * The chain's boolean tells the caller whether focus was taken.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "requestFocus");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            boolean requestResult = ((WebViewExtension) holder)
                    .routeRequestFocus(direction, previouslyFocusedRect);
            collectors.get().stack.pop();
            return requestResult;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * The list returned is whatever the chain produces, or null when nothing was restored.
     */
    @Override
    public WebBackForwardList restoreState(Bundle inState) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "restoreState");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            WebBackForwardList backForwardList = ((WebViewExtension) holder)
                    .routeRestoreState(inState);
            collectors.get().stack.pop();
            return backForwardList;
        }
        return super.restoreState(inState);
    }

    /**
     * @see android.webkit.WebView#savePassword(String, String, String)
     */
    @Override
    public void savePassword(String host, String username, String password) {
        // Credentials reach the inherited store only if the chain reaches superSavePassword.
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "savePassword");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeSavePassword(host, username, password);
            collectors.get().stack.pop();
        } else {
            super.savePassword(host, username, password);
        }
    }

    /**
     * outState is filled by whichever code in the chain handles it; the returned list, or null,
     * goes to the caller.
     */
    @Override
    public WebBackForwardList saveState(Bundle outState) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "saveState");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            WebBackForwardList backForwardList = ((WebViewExtension) holder)
                    .routeSaveState(outState);
            collectors.get().stack.pop();
            return backForwardList;
        }
        return super.saveState(outState);
    }

    /**
     * @see android.webkit.WebView#saveWebArchive(String)
     */
    @Override
    public void saveWebArchive(String filename) {
        // Shares the key "saveWebArchive" with the three-argument overload, so both are offered to
        // the same first listener, which then continues through routeSaveWebArchive.
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "saveWebArchive");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeSaveWebArchive(filename);
            collectors.get().stack.pop();
        } else {
            super.saveWebArchive(filename);
        }
    }

    /**
     * The certificate changes on the inherited view only if the chain reaches superSetCertificate.
     */
    @Override
    public void setCertificate(SslCertificate certificate) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "setCertificate");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeSetCertificate(certificate);
            collectors.get().stack.pop();
        } else {
            super.setCertificate(certificate);
        }
    }

    /**
     * An extension may wrap or replace listener before forwarding it to superSetDownloadListener.
     */
    @Override
    public void setDownloadListener(DownloadListener listener) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "setDownloadListener");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeSetDownloadListener(listener);
            collectors.get().stack.pop();
        } else {
            super.setDownloadListener(listener);
        }
    }

    /**
     * An extension may wrap or replace listener before forwarding it to superSetFindListener.
     */
    @Override
    public void setFindListener(FindListener listener) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "setFindListener");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeSetFindListener(listener);
            collectors.get().stack.pop();
        } else {
            super.setFindListener(listener);
        }
    }

    /**
     * All four values travel together; they are stored only if the chain reaches
     * superSetHttpAuthUsernamePassword.
     */
    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "setHttpAuthUsernamePassword");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeSetHttpAuthUsernamePassword(host, realm, username, password);
            collectors.get().stack.pop();
        } else {
            super.setHttpAuthUsernamePassword(host, realm, username, password);
        }
    }

    /**
     * An extension may wrap client before forwarding; getWebChromeClient then depends on what
     * reached superSetWebChromeClient.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "setWebChromeClient");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeSetWebChromeClient(client);
            collectors.get().stack.pop();
        } else {
            super.setWebChromeClient(client);
        }
    }


    /**
     * An extension may wrap client before forwarding; getWebViewClient then depends on what
     * reached superSetWebViewClient.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "setWebViewClient");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeSetWebViewClient(client);
            collectors.get().stack.pop();
        } else {
            super.setWebViewClient(client);
        }
    }

    /**
     * @see android.webkit.WebView#setWebViewRenderProcessClient(Executor, WebViewRenderProcessClient)
     */
    @Override
    public void setWebViewRenderProcessClient(Executor executor, WebViewRenderProcessClient webViewRenderProcessClient) {
        // Shares the key "setWebViewRenderProcessClient" with the single-argument overload, so
        // both are offered to the same first listener and continue through different routes.
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "setWebViewRenderProcessClient");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeSetWebViewRenderProcessClientWithExecutor(executor, webViewRenderProcessClient);
            collectors.get().stack.pop();
        } else {
            super.setWebViewRenderProcessClient(executor, webViewRenderProcessClient);
        }
    }

    /**
     * Loading stops only if the chain reaches superStopLoading.
     */
    @Override
    public void stopLoading() {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "stopLoading");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeStopLoading();
            collectors.get().stack.pop();
        } else {
            super.stopLoading();
        }
    }

    /**
     * zoomFactor travels the chain unchanged unless an extension forwards another value.
     */
    @Override
    public void zoomBy(float zoomFactor) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "zoomBy");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeZoomBy(zoomFactor);
            collectors.get().stack.pop();
        } else {
            super.zoomBy(zoomFactor);
        }
    }

    /**
     * The chain's boolean says whether the zoom level changed.
     */
    @Override
    public boolean zoomIn() {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "zoomIn");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            boolean zoomResult = ((WebViewExtension) holder)
                    .routeZoomIn();
            collectors.get().stack.pop();
            return zoomResult;
        }
        return super.zoomIn();
    }

    /**
     * The chain's boolean says whether the zoom level changed.
     */
    @Override
    public boolean zoomOut() {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "zoomOut");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            boolean zoomResult = ((WebViewExtension) holder)
                    .routeZoomOut();
            collectors.get().stack.pop();
            return zoomResult;
        }
        return super.zoomOut();
    }

    /**
     * One-argument form under the key "loadUrl", shared with the overload that takes headers; it
     * continues through routeLoadUrl.
     */
    @Override
    public void loadUrl(String url) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "loadUrl");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeLoadUrl(url);
            collectors.get().stack.pop();
        } else {
            super.loadUrl(url);
        }
    }

    /**
     * Three-argument form under the same key "saveWebArchive" as the one-argument overload; it
     * continues through routeSaveWebArchiveWithCallback.
     */
    @Override
    public void saveWebArchive(String filename, boolean autoname, ValueCallback<String> callback) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "saveWebArchive");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeSaveWebArchiveWithCallback(filename, autoname, callback);
            collectors.get().stack.pop();
        } else {
            super.saveWebArchive(filename, autoname, callback);
        }
    }

    /**
     * Single-argument form under the same key as the overload with an executor; it continues
     * through routeSetWebViewRenderProcessClient.
     */
    @Override
    public void setWebViewRenderProcessClient(WebViewRenderProcessClient webViewRenderProcessClient) {
        final ProviderHolder holder = EventDispatcher.findFirstListener(getExtendableContext(), "setWebViewRenderProcessClient");
        if (holder instanceof WebViewExtension) {
            final ThreadLocal<ScopeStacks.ScopeStack> collectors = ScopeStacks.localStacks;
            collectors.get().push();
            ((WebViewExtension) holder)
                    .routeSetWebViewRenderProcessClient(webViewRenderProcessClient);
            collectors.get().stack.pop();
        } else {
            super.setWebViewRenderProcessClient(webViewRenderProcessClient);
        }
    }

    /**
     * Extension of {@link HookedWebView}: each route method hands the call to the next
     * extension in the chain, or to the original WebView behaviour when there is none.
     */
    public static abstract class WebViewExtension extends ProviderHolder<HookedWebView>
            implements Hook {

        /**
         * Sets no state of its own; getInstance() and getSharedState(), used by every route, come
         * from ProviderHolder.
         */
        public WebViewExtension() {
        }

        /**
         * Each route looks up the listener after this one under the method's key and forwards to
         * it; when that lookup gives no WebViewExtension, the chain ends at the view's super*
         * method. A subclass overrides a route, does its work, and calls super.routeX to continue,
         * or doesn't call it to end the chain.
         */
        public WebMessagePort[] routeCreateWebMessageChannel() {
            // getSharedState() plus this identifies where in the list to resume, so the search
            // continues after this holder rather than from the start.
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "createWebMessageChannel");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder)
                        .routeCreateWebMessageChannel();
            }
            // getInstance() is the hooked view; calling its super* method rather than
            // createWebMessageChannel avoids re-entering the override and restarting the chain.
            return getInstance().superCreateWebMessageChannel();
        }

        /**
         * Worked case: with A then B, A.routeCanGoBack finds B, B finds nothing and returns
         * superCanGoBack(), and that boolean passes back through A unchanged unless A's override
         * changes it.
         */
        public boolean routeCanGoBack() {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "canGoBack");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder)
                        .routeCanGoBack();
            }
            return getInstance().superCanGoBack();
        }

        /**
         * Void routes use if/else so exactly one of forwarding or the inherited call happens per
         * holder.
         */
        public void routeAddJavascriptInterface(Object obj, String interfaceName) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "addJavascriptInterface");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder)
                        .routeAddJavascriptInterface(obj, interfaceName);
            } else {
                getInstance().superAddJavascriptInterface(obj, interfaceName);
            }
        }

        /**
         * Continues under "canGoBackOrForward" with the same steps value it received.
         */
        public boolean routeCanGoBackOrForward(int steps) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "canGoBackOrForward");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder)
                        .routeCanGoBackOrForward(steps);
            }
            return getInstance().superCanGoBackOrForward(steps);
        }

        /**
         * Continues under "canGoForward"; the last holder's fallback is superCanGoForward.
         */
        public boolean routeCanGoForward() {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "canGoForward");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder)
                        .routeCanGoForward();
            }
            return getInstance().superCanGoForward();
        }


        /**
         * The view is torn down only when the last holder falls through to superDestroy; an
         * override that skips super.routeDestroy keeps the view alive.
         */
        public void routeDestroy() {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "destroy");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder)
                        .routeDestroy();
            } else {
                getInstance().superDestroy();
            }
        }

        /**
         * Runs on every frame via dispatchDraw, so each holder's lookup here adds per-frame work.
         */
        public void routeDispatchDraw(Canvas canvas) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "dispatchDraw");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder)
                        .routeDispatchDraw(canvas);
            } else {
                getInstance().superDispatchDraw(canvas);
            }
        }

        /**
         * The consumed flag from the end of the chain is returned unchanged to each earlier
         * holder.
         */
        public boolean routeDispatchKeyEvent(KeyEvent event) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "dispatchKeyEvent");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder)
                        .routeDispatchKeyEvent(event);
            }
            return getInstance().superDispatchKeyEvent(event);
        }

        /**
         * If the chain ends here, the inherited code sends response; a holder that stops earlier
         * takes over that duty.
         */
        public void routeDocumentHasImages(Message response) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "documentHasImages");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder)
                        .routeDocumentHasImages(response);
            } else {
                getInstance().superDocumentHasImages(response);
            }
        }

        /**
         * The touch-consumed flag travels back through every holder that forwarded.
         */
        public boolean routeDispatchTouchEvent(MotionEvent ev) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "dispatchTouchEvent");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder)
                        .routeDispatchTouchEvent(ev);
            }
            return getInstance().superDispatchTouchEvent(ev);
        }

        /**
         * Falling through to superDraw lets the inherited draw call the hooked onDraw and
         * dispatchDraw, which start their own chains.
         */
        public void routeDraw(Canvas canvas) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "draw");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder)
                        .routeDraw(canvas);
            } else {
                getInstance().superDraw(canvas);
            }
        }

        /**
         * resultCallback is passed on untouched, so the inherited result reaches whichever
         * callback the last forwarding holder supplied.
         */
        public void routeEvaluateJavascript(String script, ValueCallback<String> resultCallback) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "evaluateJavascript");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder)
                        .routeEvaluateJavascript(script, resultCallback);
            } else {
                getInstance().superEvaluateJavascript(script, resultCallback);
            }
        }

        /**
         * Continues under "flingScroll"; the last holder's fallback is superFlingScroll.
         */
        public void routeFlingScroll(int vx, int vy) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "flingScroll");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder)
                        .routeFlingScroll(vx, vy);
            } else {
                getInstance().superFlingScroll(vx, vy);
            }
        }

        /**
         * Continues under "getCertificate"; without a later holder the inherited certificate,
         * possibly null, is returned.
         */
        public SslCertificate routeGetCertificate() {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "getCertificate");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder)
                        .routeGetCertificate();
            }
            return getInstance().superGetCertificate();
        }

        /**
         * Without a later holder the inherited credential array, or null, is returned.
         */
        public String[] routeGetHttpAuthUsernamePassword(String host, String realm) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "getHttpAuthUsernamePassword");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder)
                        .routeGetHttpAuthUsernamePassword(host, realm);
            }
            return getInstance().superGetHttpAuthUsernamePassword(host, realm);
        }

        /**
         * Without a later holder the inherited render-process client is returned.
         */
        public WebViewRenderProcessClient routeGetWebViewRenderProcessClient() {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "getWebViewRenderProcessClient");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder)
                        .routeGetWebViewRenderProcessClient();
            }
            return getInstance().superGetWebViewRenderProcessClient();
        }

        /**
         * Without a later holder the client known to the inherited view is returned.
         */
        public WebChromeClient routeGetWebChromeClient() {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "getWebChromeClient");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder)
                        .routeGetWebChromeClient();
            }
            return getInstance().superGetWebChromeClient();
        }

        /**
         * Without a later holder the inherited WebSettings is returned, so a wrapping holder can
         * call super.routeGetSettings to get the real object.
         */
        public WebSettings routeGetSettings() {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "getSettings");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder)
                        .routeGetSettings();
            }
            return getInstance().superGetSettings();
        }

        /**
         * Without a later holder the client known to the inherited view is returned.
         */
        public WebViewClient routeGetWebViewClient() {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "getWebViewClient");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder)
                        .routeGetWebViewClient();
            }
            return getInstance().superGetWebViewClient();
        }

        /**
         * Without a later holder the inherited render process handle, possibly null, is returned.
         */
        public WebViewRenderProcess routeGetWebViewRenderProcess() {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "getWebViewRenderProcess");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder)
                        .routeGetWebViewRenderProcess();
            }
            return getInstance().superGetWebViewRenderProcess();
        }

        /**
         * steps passes on with its sign, for example -2 still meaning two entries back when it
         * reaches the view.
         */
        public void routeGoBackOrForward(int steps) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "goBackOrForward");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder)
                        .routeGoBackOrForward(steps);
            } else {
                getInstance().superGoBackOrForward(steps);
            }
        }

        /**
         * Continues under "goBack"; the last holder moves the inherited history back one entry.
         */
        public void routeGoBack() {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "goBack");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeGoBack();
            } else {
                getInstance().superGoBack();
            }
        }

        /**
         * Continues under "goForward"; the last holder moves the inherited history forward one
         * entry.
         */
        public void routeGoForward() {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "goForward");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeGoForward();
            } else {
                getInstance().superGoForward();
            }
        }

        /**
         * Continues under "loadDataWithBaseURL" with all five values as received.
         */
        public void routeLoadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "loadDataWithBaseURL");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeLoadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            } else {
                getInstance().superLoadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            }
        }

        /**
         * Continues under "loadData"; the content is loaded by the last holder's fallback.
         */
        public void routeLoadData(String data, String mimeType, String encoding) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "loadData");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeLoadData(data, mimeType, encoding);
            } else {
                getInstance().superLoadData(data, mimeType, encoding);
            }
        }

        /**
         * Continues under "loadUrl"; the next holder found there receives routeLoadUrl, the
         * one-argument form.
         */
        public void routeLoadUrl(String url) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "loadUrl");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeLoadUrl(url);
            } else {
                getInstance().superLoadUrl(url);
            }
        }

        /**
         * Looks up under "loadUrl" too, the same key as routeLoadUrl, and continues to the next
         * holder's routeLoadUrlWithHeaders, so the headers stay attached until
         * superLoadUrlWithHeaders.
         */
        public void routeLoadUrlWithHeaders(String url, Map<String, String> additionalHttpHeaders) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "loadUrl");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeLoadUrlWithHeaders(url, additionalHttpHeaders);
            } else {
                getInstance().superLoadUrlWithHeaders(url, additionalHttpHeaders);
            }
        }


        /**
         * The intercept flag from the end of the chain decides whether child views keep the
         * gesture.
         */
        public boolean routeOnInterceptTouchEvent(MotionEvent ev) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onInterceptTouchEvent");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder).routeOnInterceptTouchEvent(ev);
            }
            return getInstance().superOnInterceptTouchEvent(ev);
        }


        /**
         * outAttrs is the same object along the whole chain, so fields set by one holder are
         * visible to later ones and to the inherited code.
         */
        public InputConnection routeOnCreateInputConnection(EditorInfo outAttrs) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onCreateInputConnection");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder).routeOnCreateInputConnection(outAttrs);
            }
            return getInstance().superOnCreateInputConnection(outAttrs);
        }

        /**
         * The inherited attach setup runs only when the last holder falls through here.
         */
        public void routeOnAttachedToWindow() {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onAttachedToWindow");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeOnAttachedToWindow();
            } else {
                getInstance().superOnAttachedToWindow();
            }
        }

        /**
         * Continues under "onCheckIsTextEditor"; the inherited answer is the fallback.
         */
        public boolean routeOnCheckIsTextEditor() {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onCheckIsTextEditor");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder).routeOnCheckIsTextEditor();
            }
            return getInstance().superOnCheckIsTextEditor();
        }

        /**
         * newConfig is the same object along the chain.
         */
        public void routeOnConfigurationChanged(Configuration newConfig) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onConfigurationChanged");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeOnConfigurationChanged(newConfig);
            } else {
                getInstance().superOnConfigurationChanged(newConfig);
            }
        }

        /**
         * The accept flag from the end of the chain decides whether later events of the drag
         * arrive.
         */
        public boolean routeOnDragEvent(DragEvent event) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onDragEvent");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder).routeOnDragEvent(event);
            }
            return getInstance().superOnDragEvent(event);
        }

        /**
         * The page is painted only when the last holder falls through to superOnDraw.
         */
        public void routeOnDraw(Canvas canvas) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onDraw");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeOnDraw(canvas);
            } else {
                getInstance().superOnDraw(canvas);
            }
        }

        /**
         * Continues under "onFinishTemporaryDetach"; the inherited handling is the fallback.
         */
        public void routeOnFinishTemporaryDetach() {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onFinishTemporaryDetach");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeOnFinishTemporaryDetach();
            } else {
                getInstance().superOnFinishTemporaryDetach();
            }
        }

        /**
         * All three values pass on unchanged; previouslyFocusedRect may stay null throughout.
         */
        public void routeOnFocusChanged(boolean focused, int focusDirection, Rect previouslyFocusedRect) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onFocusChanged");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeOnFocusChanged(focused, focusDirection, previouslyFocusedRect);
            } else {
                getInstance().superOnFocusChanged(focused, focusDirection, previouslyFocusedRect);
            }
        }

        /**
         * Continues under "onGenericMotionEvent"; the inherited consumed flag is the fallback.
         */
        public boolean routeOnGenericMotionEvent(MotionEvent event) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onGenericMotionEvent");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder).routeOnGenericMotionEvent(event);
            }
            return getInstance().superOnGenericMotionEvent(event);
        }

        /**
         * Continues under "onHoverEvent"; the inherited consumed flag is the fallback.
         */
        public boolean routeOnHoverEvent(MotionEvent event) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onHoverEvent");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder).routeOnHoverEvent(event);
            }
            return getInstance().superOnHoverEvent(event);
        }

        /**
         * Falling through here is what makes the inherited code call setMeasuredDimension; a
         * holder that stops the chain has to do that itself.
         */
        public void routeOnMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onMeasure");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeOnMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                getInstance().superOnMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }

        /**
         * Continues under "onKeyMultiple" with keyCode, repeatCount and event as received.
         */
        public boolean routeOnKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onKeyMultiple");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder).routeOnKeyMultiple(keyCode, repeatCount, event);
            }
            return getInstance().superOnKeyMultiple(keyCode, repeatCount, event);
        }

        /**
         * Continues under "onKeyDown"; the inherited handled flag is the fallback.
         */
        public boolean routeOnKeyDown(int keyCode, KeyEvent event) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onKeyDown");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder).routeOnKeyDown(keyCode, event);
            }
            return getInstance().superOnKeyDown(keyCode, event);
        }

        /**
         * Continues under "onKeyUp"; the inherited handled flag is the fallback.
         */
        public boolean routeOnKeyUp(int keyCode, KeyEvent event) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onKeyUp");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder).routeOnKeyUp(keyCode, event);
            }
            return getInstance().superOnKeyUp(keyCode, event);
        }

        /**
         * The clamped flags pass on unchanged to the inherited handling at the end.
         */
        public void routeOnOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onOverScrolled");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeOnOverScrolled(scrollX, scrollY, clampedX, clampedY);
            } else {
                getInstance().superOnOverScrolled(scrollX, scrollY, clampedX, clampedY);
            }
        }

        /**
         * structure is the same object along the chain, so nodes added by one holder stay for
         * later ones.
         */
        public void routeOnProvideAutofillVirtualStructure(ViewStructure structure, int flags) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onProvideAutofillVirtualStructure");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeOnProvideAutofillVirtualStructure(structure, flags);
            } else {
                getInstance().superOnProvideAutofillVirtualStructure(structure, flags);
            }
        }

        /**
         * structure is shared along the chain in the same way as for the autofill route.
         */
        public void routeOnProvideVirtualStructure(ViewStructure structure) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onProvideVirtualStructure");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeOnProvideVirtualStructure(structure);
            } else {
                getInstance().superOnProvideVirtualStructure(structure);
            }
        }

        /**
         * Continues under "onResume"; the inherited resume is the fallback.
         */
        public void routeOnResume() {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onResume");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeOnResume();
            } else {
                getInstance().superOnResume();
            }
        }

        /**
         * Continues under "onPause"; the inherited pause is the fallback.
         */
        public void routeOnPause() {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onPause");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeOnPause();
            } else {
                getInstance().superOnPause();
            }
        }

        /**
         * Continues under "onScrollChanged"; the four offsets pass on as received.
         */
        public void routeOnScrollChanged(int l, int t, int oldl, int oldt) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onScrollChanged");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeOnScrollChanged(l, t, oldl, oldt);
            } else {
                getInstance().superOnScrollChanged(l, t, oldl, oldt);
            }
        }

        /**
         * Continues under "onSizeChanged"; on a first layout ow and oh stay 0 through the chain.
         */
        public void routeOnSizeChanged(int w, int h, int ow, int oh) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onSizeChanged");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeOnSizeChanged(w, h, ow, oh);
            } else {
                getInstance().superOnSizeChanged(w, h, ow, oh);
            }
        }

        /**
         * Continues under "onStartTemporaryDetach"; the inherited handling is the fallback.
         */
        public void routeOnStartTemporaryDetach() {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onStartTemporaryDetach");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeOnStartTemporaryDetach();
            } else {
                getInstance().superOnStartTemporaryDetach();
            }
        }

        /**
         * Continues under "onTouchEvent"; the inherited consumed flag is the fallback.
         */
        public boolean routeOnTouchEvent(MotionEvent ev) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onTouchEvent");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder).routeOnTouchEvent(ev);
            }
            return getInstance().superOnTouchEvent(ev);
        }

        /**
         * Continues under "onTrackballEvent"; the inherited consumed flag is the fallback.
         */
        public boolean routeOnTrackballEvent(MotionEvent event) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onTrackballEvent");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder).routeOnTrackballEvent(event);
            }
            return getInstance().superOnTrackballEvent(event);
        }

        /**
         * Continues under "onVisibilityChanged"; changedView may name an ancestor throughout.
         */
        public void routeOnVisibilityChanged(View changedView, int visibility) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onVisibilityChanged");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeOnVisibilityChanged(changedView, visibility);
            } else {
                getInstance().superOnVisibilityChanged(changedView, visibility);
            }
        }

        /**
         * Continues under "onWindowFocusChanged"; the inherited handling is the fallback.
         */
        public void routeOnWindowFocusChanged(boolean hasWindowFocus) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onWindowFocusChanged");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeOnWindowFocusChanged(hasWindowFocus);
            } else {
                getInstance().superOnWindowFocusChanged(hasWindowFocus);
            }
        }

        /**
         * Continues under "onWindowVisibilityChanged"; the inherited handling is the fallback.
         */
        public void routeOnWindowVisibilityChanged(int visibility) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "onWindowVisibilityChanged");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeOnWindowVisibilityChanged(visibility);
            } else {
                getInstance().superOnWindowVisibilityChanged(visibility);
            }
        }

        /**
         * Looks up under "saveWebArchive", the key shared with the one-argument route, and
         * continues to the next holder's three-argument route.
         */
        public void routeSaveWebArchiveWithCallback(String filename, boolean autoname, ValueCallback<String> callback) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "saveWebArchive");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeSaveWebArchiveWithCallback(filename, autoname, callback);
            } else {
                getInstance().superSaveWebArchiveWithCallback(filename, autoname, callback);
            }
        }


        /**
         * Uses the same "saveWebArchive" key as the callback form but continues to the next
         * holder's one-argument route, so each overload keeps its own arguments to the end.
         */
        public void routeSaveWebArchive(String filename) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "saveWebArchive");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeSaveWebArchive(filename);
            } else {
                getInstance().superSaveWebArchive(filename);
            }
        }


        /**
         * Continues under "savePassword"; the credentials reach the inherited store only at the
         * end of the chain.
         */
        public void routeSavePassword(String host, String username, String password) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "savePassword");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeSavePassword(host, username, password);
            } else {
                getInstance().superSavePassword(host, username, password);
            }
        }

        /**
         * Looks up under "setWebViewRenderProcessClient", shared with the single-argument route,
         * and keeps executor attached until superSetWebViewRenderProcessClientWithExecutor.
         */
        public void routeSetWebViewRenderProcessClientWithExecutor(Executor executor, WebViewRenderProcessClient webViewRenderProcessClient) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "setWebViewRenderProcessClient");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder)
                        .routeSetWebViewRenderProcessClientWithExecutor(executor, webViewRenderProcessClient);
            } else {
                getInstance().superSetWebViewRenderProcessClientWithExecutor(executor, webViewRenderProcessClient);
            }
        }

        /**
         * Continues under "setWebViewClient"; the client the last holder forwards is the one
         * installed.
         */
        public void routeSetWebViewClient(WebViewClient client) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "setWebViewClient");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeSetWebViewClient(client);
            } else {
                getInstance().superSetWebViewClient(client);
            }
        }

        /**
         * Continues under "setHttpAuthUsernamePassword" with all four values as received.
         */
        public void routeSetHttpAuthUsernamePassword(String host, String realm, String username, String password) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "setHttpAuthUsernamePassword");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeSetHttpAuthUsernamePassword(host, realm, username, password);
            } else {
                getInstance().superSetHttpAuthUsernamePassword(host, realm, username, password);
            }
        }

        /**
         * Continues under "setWebChromeClient"; the client the last holder forwards is the one
         * installed.
         */
        public void routeSetWebChromeClient(WebChromeClient client) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "setWebChromeClient");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeSetWebChromeClient(client);
            } else {
                getInstance().superSetWebChromeClient(client);
            }
        }

        /**
         * Continues under "postUrl"; postData is the same array along the chain, so a holder that
         * changes its contents changes what later holders send.
         */
        public void routePostUrl(String url, byte[] postData) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "postUrl");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routePostUrl(url, postData);
            } else {
                getInstance().superPostUrl(url, postData);
            }
        }


        /**
         * Continues under "setCertificate"; the last holder's forwarded certificate is the one
         * set.
         */
        public void routeSetCertificate(SslCertificate certificate) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "setCertificate");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeSetCertificate(certificate);
            } else {
                getInstance().superSetCertificate(certificate);
            }
        }

        /**
         * Continues under "setDownloadListener"; the listener the last holder forwards is the one
         * installed.
         */
        public void routeSetDownloadListener(DownloadListener listener) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "setDownloadListener");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeSetDownloadListener(listener);
            } else {
                getInstance().superSetDownloadListener(listener);
            }
        }

        /**
         * Continues under "setFindListener"; the listener the last holder forwards is the one
         * installed.
         */
        public void routeSetFindListener(FindListener listener) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "setFindListener");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeSetFindListener(listener);
            } else {
                getInstance().superSetFindListener(listener);
            }
        }

        /**
         * outState is shared along the chain, so entries written by one holder are still present
         * when the inherited code adds the history.
         */
        public WebBackForwardList routeSaveState(Bundle outState) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "saveState");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder).routeSaveState(outState);
            }
            return getInstance().superSaveState(outState);
        }

        /**
         * Looks up under the same key as the executor route but continues to the next holder's
         * single-argument route.
         */
        public void routeSetWebViewRenderProcessClient(WebViewRenderProcessClient webViewRenderProcessClient) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "setWebViewRenderProcessClient");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeSetWebViewRenderProcessClient(webViewRenderProcessClient);
            } else {
                getInstance().superSetWebViewRenderProcessClient(webViewRenderProcessClient);
            }
        }


        /**
         * Continues under "postWebMessage"; the message is sent only at the end of the chain.
         */
        public void routePostWebMessage(WebMessage message, Uri targetOrigin) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "postWebMessage");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routePostWebMessage(message, targetOrigin);
            } else {
                getInstance().superPostWebMessage(message, targetOrigin);
            }
        }

        /**
         * inState is shared along the chain; the history list from the end of the chain, or null,
         * comes back through every holder.
         */
        public WebBackForwardList routeRestoreState(Bundle inState) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "restoreState");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder).routeRestoreState(inState);
            }
            return getInstance().superRestoreState(inState);
        }

        /**
         * Continues under "requestFocus"; the focus-taken flag from the end of the chain is
         * returned.
         */
        public boolean routeRequestFocus(int direction, Rect previouslyFocusedRect) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "requestFocus");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder)
                        .routeRequestFocus(direction, previouslyFocusedRect);
            }
            return getInstance().superRequestFocus(direction, previouslyFocusedRect);
        }

        /**
         * Continues under "removeJavascriptInterface"; the object is removed only at the end of
         * the chain.
         */
        public void routeRemoveJavascriptInterface(String interfaceName) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "removeJavascriptInterface");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder)
                        .routeRemoveJavascriptInterface(interfaceName);
            } else {
                getInstance().superRemoveJavascriptInterface(interfaceName);
            }
        }

        /**
         * Continues under "reload"; the page reloads only at the end of the chain.
         */
        public void routeReload() {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "reload");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeReload();
            } else {
                getInstance().superReload();
            }
        }

        /**
         * Continues under "stopLoading"; loading stops only at the end of the chain.
         */
        public void routeStopLoading() {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "stopLoading");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeStopLoading();
            } else {
                getInstance().superStopLoading();
            }
        }

        /**
         * Continues under "zoomBy"; for example, a factor of 2.0 forwarded unchanged doubles the
         * inherited zoom level.
         */
        public void routeZoomBy(float zoomFactor) {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "zoomBy");
            if (holder instanceof WebViewExtension) {
                ((WebViewExtension) holder).routeZoomBy(zoomFactor);
            } else {
                getInstance().superZoomBy(zoomFactor);
            }
        }

        /**
         * Continues under "zoomIn"; the zoom-changed flag from the end of the chain is returned.
         */
        public boolean routeZoomIn() {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "zoomIn");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder).routeZoomIn();
            }
            return getInstance().superZoomIn();
        }

        /**
         * Continues under "zoomOut"; the zoom-changed flag from the end of the chain is returned.
         */
        public boolean routeZoomOut() {
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "zoomOut");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder).routeZoomOut();
            }
            return getInstance().superZoomOut();
        }

        public boolean routeOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                         int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                         boolean isTouchEvent) {
            // All nine values pass on unchanged unless a holder forwards others; the clamp result
            // from the end of the chain comes back.
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "overScrollBy");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder)
                        .routeOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            }

            // Falling through gives the inherited clamp rule, for example scrollY 0 with deltaY
            // -30 and maxOverScrollY 0 clamps to 0 and returns true.
            return getInstance().superOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }

        public boolean routePageUp(boolean top) {
            // Continues under "pageUp"; top keeps its meaning of jumping to the start of the page.
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "pageUp");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder)
                        .routePageUp(top);
            }

            // The inherited answer says whether the page scrolled.
            return getInstance().superPageUp(top);
        }

        public boolean routePageDown(boolean bottom) {
            // Continues under "pageDown"; bottom keeps its meaning of jumping to the end of the
            // page.
            ProviderHolder holder = EventDispatcher.findNextListener(getSharedState(), this, "pageDown");
            if (holder instanceof WebViewExtension) {
                return ((WebViewExtension) holder)
                        .routePageDown(bottom);
            }

            // The inherited answer says whether the page scrolled.
            return getInstance().superPageDown(bottom);
        }
    }


}
