/*
 * Wraps another WebViewClient and forwards almost every callback to it unchanged, adding behaviour
 * in four places. onPageStarted records the page URL in currentUrl, which shouldInterceptRequest
 * later reads as the page context for ad-block rule matching, and onPageFinished bumps a shared
 * page-view counter. shouldInterceptRequest first makes requests carrying the ttweb_quickapp
 * header wait on a per-WebView quick-app confirmation that can end them early. It then asks the
 * delegate for a response and, when the delegate marks that response with ttweb_adblock, runs the
 * ad-block matchers on it. onRenderProcessGone sends renderer loss to an optional listener and
 * reports a stored exception when nobody handled it.
 */
package webview.adblock;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.lynx.webview.TTWebSdk;
import com.bytedance.lynx.webview.glue.IWebViewExtension;
import com.bytedance.lynx.webview.glue.TTRenderProcessGoneDetail;

import app.web.engine.sdk.adblock.AdBlockManager;
import app.web.engine.sdk.adblock.AdBlockRequest;
import app.web.engine.sdk.adblock.AdBlockRuleStore;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class DelegatingWebViewClient extends WebViewClient {

    /**
     * Receives the forwarded callbacks; most methods dereference it without a null check, so it
     * must be set before callbacks arrive.
     */
    public WebViewClient delegate;
    /**
     * Read in onRenderProcessGone, where its stack trace is reported if the renderer loss went
     * unhandled.
     */
    public Exception renderProcessException = null;
    /**
     * Volatile because onPageStarted writes it while shouldInterceptRequest, which WebView may
     * call on a background thread, reads it; null until the first page starts.
     */
    public volatile String currentUrl;

    /**
     * When non-null, handles renderer loss in place of the delegate.
     */
    public IWebViewExtension.RenderProcessGoneListener renderProcessGoneListener;

    public DelegatingWebViewClient(WebViewClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
        delegate.doUpdateVisitedHistory(webView, s, b);
    }

    @Override
    public void onFormResubmission(WebView webView, Message message, Message message1) {
        delegate.onFormResubmission(webView, message, message1);
    }

    @Override
    public void onLoadResource(WebView webView, String s) {
        delegate.onLoadResource(webView, s);
    }

    @Override
    public void onPageCommitVisible(WebView webView, String s) {
        delegate.onPageCommitVisible(webView, s);
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        // Counts a page view only when the WebView is attached to a window, so loads in detached
        // views are not counted.
        if (webView.isAttachedToWindow()) {
            PageViewCounter.pageViewCount++;
        }
        delegate.onPageFinished(webView, s);
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        // Stored before forwarding, so rule matching sees the new page URL as soon as the page
        // starts.
        currentUrl = s;
        delegate.onPageStarted(webView, s, bitmap);
    }

    @Override
    public void onReceivedClientCertRequest(WebView webView, ClientCertRequest clientCertRequest) {
        delegate.onReceivedClientCertRequest(webView, clientCertRequest);
    }

    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        delegate.onReceivedError(webView, i, s, s1);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler,
                                          String s, String s1) {
        delegate.onReceivedHttpAuthRequest(webView, httpAuthHandler, s, s1);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest,
                                    WebResourceResponse webResourceResponse) {
        delegate.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }

    @Override
    public void onReceivedLoginRequest(WebView webView, String s, String s1,
                                       String s2) {
        delegate.onReceivedLoginRequest(webView, s, s1, s2);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                   SslError sslError) {
        delegate.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {

        boolean result = false;
        if (renderProcessGoneListener != null) {
            // The listener takes the glue-layer detail type, so the platform detail's crash flag
            // and exit priority are copied into a TTRenderProcessGoneDetail.
            TTRenderProcessGoneDetail ttDetail =
                    new TTRenderProcessGoneDetail(detail.didCrash(), detail.rendererPriorityAtExit());
            result = renderProcessGoneListener.onRenderProcessGone(view, ttDetail);
        } else {
            result = delegate.onRenderProcessGone(view, detail);
        }

        // The stack trace is reported only when neither the listener nor the delegate handled the
        // loss and an exception was stored.
        if (!result && null != renderProcessException) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            renderProcessException.printStackTrace(printWriter);

            EventReporter.report(BridgeLog.RENDER_PROCESS_GONE_RET_FALSE, writer.toString());

            try {
                // The StringWriter close can declare IOException; it is caught and printed so
                // cleanup never escapes this callback.
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            printWriter.close();
        }

        // Always report the renderer loss as handled, so the app is not killed.
        return true;
    }


    @Override
    public void onSafeBrowsingHit(WebView webView, WebResourceRequest webResourceRequest, int i,
                                  SafeBrowsingResponse safeBrowsingResponse) {
        delegate.onSafeBrowsingHit(webView, webResourceRequest, i, safeBrowsingResponse);
    }

    @Override
    public void onScaleChanged(WebView webView, float v, float v1) {
        delegate.onScaleChanged(webView, v, v1);
    }

    @Override
    public void onTooManyRedirects(WebView webView, Message message, Message message1) {
        delegate.onTooManyRedirects(webView, message, message1);
    }

    @Override
    public void onUnhandledKeyEvent(WebView webView, KeyEvent keyEvent) {
        delegate.onUnhandledKeyEvent(webView, keyEvent);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      WebResourceRequest request) {
        // A request counts as quick-app only if it has the ttweb_quickapp header; a null request
        // or header map counts as a normal request.
        boolean isQuickAppRequest = false;
        if (request != null && request.getRequestHeaders() != null) {
            isQuickAppRequest = request.getRequestHeaders().containsKey("ttweb_quickapp");
        }
        int result = 0; // 0: proceed, 1: cancel, 2: complain.
        // Echoed back in the ttweb_quickapp response header; stays empty when the action is not
        // one of the three known values.
        String strResult = "";
        if (isQuickAppRequest) {
            // Starts at PROCEED, so the request goes through if nothing updates it;
            // ReferenceValueCallback receives this client and the reference.
            final AtomicReference<TTWebSdk.i_2.a> ref =
                    new AtomicReference<>(TTWebSdk.i_2.a.QUICK_APP_ACTION_PROCEED);
            ReferenceValueCallback v = new ReferenceValueCallback(this, ref);
            QuickAppManager manager = QuickAppManager.InstanceHolder.INSTANCE;
            try {
                // Requests are grouped per WebView by hash code; the get-or-create runs under the
                // manager's lock, so concurrent requests from one view share one QuickAppRequest.
                Integer hash = view.hashCode();
                QuickAppManager.QuickAppRequest quickAppRequest;
                synchronized (manager.lock) {
                    quickAppRequest = manager.requests.get(hash);
                    if (quickAppRequest == null) {
                        quickAppRequest = new QuickAppManager.QuickAppRequest();
                        manager.requests.put(hash, quickAppRequest);
                    }
                }
                quickAppRequest.awaitConfirmation(view, v);
            } catch (Exception e) {
                // Any failure while waiting falls back to PROCEED through the same callback, so
                // the request is not left undecided.
                v.onReceiveValue(TTWebSdk.i_2.a.QUICK_APP_ACTION_PROCEED);
            }
            // The value left in the reference decides the outcome; for example, CANCEL maps to
            // result 1 and header value cancel.
            TTWebSdk.i_2.a resultEnum = ref.get();
            if (resultEnum == TTWebSdk.i_2.a.QUICK_APP_ACTION_CANCEL) {
                strResult = "cancel";
                result = 1;
            } else if (resultEnum == TTWebSdk.i_2.a.QUICK_APP_ACTION_COMPLAIN) {
                strResult = "complain";
                result = 2;
            } else if (resultEnum == TTWebSdk.i_2.a.QUICK_APP_ACTION_PROCEED) {
                strResult = "proceed";
                result = 0;
            } else {
                result = 0; // proceed by default
            }
            // Cancelled or complained requests get an empty response right away.
            if (result != 0) {
                // The empty body is tagged with ttweb_quickapp, so the caller can tell cancel from
                // complain.
                WebResourceResponse quickAppResponse = new WebResourceResponse("text/plain",
                        "UTF-8", new ByteArrayInputStream(new byte[0]));
                HashMap<String, String> headers = new HashMap<>();
                headers.put("ttweb_quickapp", strResult);
                quickAppResponse.setResponseHeaders(headers);
                return quickAppResponse;
            }
        }

        WebResourceResponse response = null;
        AdblockController adblockController = WebViewLoadContext.getInstance().adblockController;

        // When isAdblockEnabled() returns true, the delegate's response is returned untouched; the
        // rule matching below runs only in the other branch.
        if (adblockController.isAdblockEnabled()) {
            response = delegate.shouldInterceptRequest(view, request);
        } else {
            if (request != null && request.getRequestHeaders() != null) {
                // Tags the request with ttweb_adblock before the delegate sees it.
                request.getRequestHeaders().put("ttweb_adblock", "true");
            }
            response = delegate.shouldInterceptRequest(view, request);
            AdBlockManager adBlockManager = AdBlockManager.InstanceHolder.INSTANCE;
            String pageUrl = currentUrl;
            if (response != null) {
                Map<String, String> responseHeaders = response.getResponseHeaders();
                // Matching runs only when the delegate's response carries a ttweb_adblock header;
                // otherwise the delegate's response is returned as is.
                if (responseHeaders != null && responseHeaders.containsKey("ttweb_adblock")) {
                    Uri url = request.getUrl();
                    // With no recorded page URL, the request's own URL is used as the page
                    // context.
                    if (pageUrl == null) {
                        pageUrl = url.toString();
                    }
                    boolean shouldBlock = false;
                    // Main-frame requests are never blocked, and no matching happens until the
                    // manager reports ready.
                    if (!request.isForMainFrame() && adBlockManager.isReady()) {
                        long startTime = System.currentTimeMillis();
                        AdBlockRuleStore ruleStore = adBlockManager.ruleStore;
                        // Holding the rule store's monitor serializes matching with any other code
                        // that synchronizes on the same store.
                        synchronized (ruleStore) {
                            String requestUrl = url.toString();
                            AdBlockRequest adBlockRequest = AdBlockRuleStore.buildRequest(url, pageUrl);
                            // Exception rules take precedence over the block rules.
                            if (ruleStore.exceptionMatcher != null
                                    && ruleStore.exceptionMatcher.matches(requestUrl, pageUrl, adBlockRequest)) {
                                // Matchers are tried in order, a null matcher is skipped, and the
                                // first match wins, so a URL matched by both the exception matcher
                                // and a block matcher is allowed.
                                shouldBlock = false;
                            } else if (ruleStore.primaryBlockMatcher != null
                                    && ruleStore.primaryBlockMatcher.matches(requestUrl, pageUrl, adBlockRequest)) {
                                shouldBlock = true;
                            } else if (ruleStore.secondaryBlockMatcher != null
                                    && ruleStore.secondaryBlockMatcher.matches(requestUrl, pageUrl, adBlockRequest)) {
                                shouldBlock = true;
                            } else if (ruleStore.tertiaryBlockMatcher != null
                                    && ruleStore.tertiaryBlockMatcher.matches(requestUrl, pageUrl, adBlockRequest)) {
                                shouldBlock = true;
                            } else if (ruleStore.quaternaryBlockMatcher != null
                                    && ruleStore.quaternaryBlockMatcher.matches(requestUrl, pageUrl, adBlockRequest)) {
                                shouldBlock = true;
                            }
                        }
                        // Elapsed time in milliseconds, including any wait for the rule store's
                        // lock.
                        EventReporter.report(BridgeLog.ADBLOCK_BLOCK_DURATION,
                                System.currentTimeMillis() - startTime);
                    }
                    if (shouldBlock) {
                        AdblockController controller = WebViewLoadContext.getInstance().adblockController;
                        // The intercept event is posted as a task instead of being handled inline
                        // on this thread.
                        WebViewLoadContext.postTask(new AdblockEventTask(controller, "intercept"));
                        // Logged as *:::requestUrl:::pageUrl; a request for a.js on page p gives
                        // *:::a.js:::p.
                        EventReporter.report(BridgeLog.ADBLOCK_BLOCK_URL,
                                new StringBuilder("*:::").append(url.toString()).append(":::")
                                        .append(pageUrl).toString());
                        // A shared blocked response replaces whatever the delegate returned.
                        response = AdBlockManager.BlockedResponseHolder.RESPONSE;
                    } else {
                        String adblockHeader = responseHeaders.get("ttweb_adblock");
                        // An unblocked response is kept only when its header value is hasData; any
                        // other value drops it, so WebView loads the resource normally.
                        if (adblockHeader == null || !adblockHeader.equals("hasData")) {
                            response = null;
                        }
                    }
                }
            }
        }

        if (isQuickAppRequest) {
            // Only the proceed or unknown-action cases reach here, and quick-app requests still
            // always get a non-null response, with an empty body created if needed.
            if (response == null) {
                response = new WebResourceResponse("text/plain",
                        "UTF-8", new ByteArrayInputStream(new byte[0]));
            }
            // Creates the header map if it is missing, so the ttweb_quickapp put below never hits
            // null.
            if (response.getResponseHeaders() == null) {
                response.setResponseHeaders(new HashMap<String, String>());
            }
            response.getResponseHeaders().put("ttweb_quickapp", strResult);
        }
        return response;
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
        return delegate.shouldOverrideKeyEvent(webView, keyEvent);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        return delegate.shouldOverrideUrlLoading(webView, s);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
        // This String-URL overload forwards straight to the delegate, with no quick-app or
        // ad-block handling.
        return delegate.shouldInterceptRequest(webView, s);
    }


    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
                                WebResourceError error) {
        delegate.onReceivedError(view, request, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return delegate.shouldOverrideUrlLoading(view, request);
    }
}
