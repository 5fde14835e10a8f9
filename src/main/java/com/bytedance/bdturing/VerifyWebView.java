/*
 * WebView that hosts a verification page and reports how the load went to a ListenerRegistry.
 * setupSettings must run before loading, because it stores the registry that the client callbacks
 * call and installs webViewClient; without it a page event would reach a null verifyCallback. The
 * client reports success at most once per view through the hasError and pageFinished flags and
 * reports load errors as failures. When the parent activity is a TwiceVerifyWebActivity, the
 * client also shows its error state for load, HTTP and SSL errors. Touch events are copied to an
 * optional collector before normal handling.
 */
package com.bytedance.bdturing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.bdturing.twiceverify.TwiceVerifyWebActivity;

import app.sdk.verify.ListenerRegistry;
import app.verify.dialog.TouchEventCollector;
import app.verify.dialog.VerifyConfig;
import app.verify.dialog.VerifyManager;

public class VerifyWebView extends WebView {
    /**
     * Set by onReceivedError and never reset here, so once true the view can no longer report
     * success.
     */
    public boolean hasError;

    public VerifyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEventCollector touchListener;
    public Activity parentActivity;

    public WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }
    };
    public ListenerRegistry verifyCallback;
    /**
     * Guards onPageFinished so success is reported at most once even if that callback fires again.
     */
    public boolean pageFinished = false;
    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // An earlier onReceivedError blocks success, so a later onPageFinished for the same
            // view only calls super.
            if (!hasError && !pageFinished) {
                pageFinished = true;
                verifyCallback.onPageLoadSuccess();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            hasError = true;
            // The failing URL follows a '|' so the listener gets the description and the URL in
            // one string.
            verifyCallback.onPageLoadFail(errorCode, description + "|" + failingUrl);
            if (parentActivity != null && parentActivity instanceof TwiceVerifyWebActivity) {
                ((TwiceVerifyWebActivity) parentActivity).showError(errorCode);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Unlike onReceivedError this neither sets hasError nor notifies verifyCallback; an
            // HTTP error only affects the parent activity's error display.
            super.onReceivedHttpError(view, request, errorResponse);
            try {
                Uri uri = request.getUrl();
                String requestUrl = uri.toString().toLowerCase();
                // Failed favicon requests are ignored; if reading the URL throws, the trace is
                // printed and the error is handled as a non-favicon one.
                if (requestUrl.contains("/favicon.ico")) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (parentActivity != null && parentActivity instanceof TwiceVerifyWebActivity) {
                // Stays 0 when errorResponse is null or reading the status code throws.
                int errorCode = 0;
                try {
                    if (null != errorResponse) {
                        errorCode = errorResponse.getStatusCode();
                    }
                } catch (Throwable th) {
                }
                ((TwiceVerifyWebActivity) parentActivity).showError(errorCode);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The primary SSL error code goes to showError, or 0 if it cannot be read; super then
            // applies the WebViewClient default, which cancels the load.
            if (parentActivity != null && parentActivity instanceof TwiceVerifyWebActivity) {
                int errorCode = 0;
                try {
                    errorCode = error.getPrimaryError();
                } catch (Throwable th) {
                }
                ((TwiceVerifyWebActivity) parentActivity).showError(errorCode);
            }
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            String urlLower = url.toLowerCase();
            // Any casing of a favicon request gets an empty image/png response with a null body
            // instead of a network fetch.
            if (urlLower.contains("/favicon.ico")) {
                try {
                    return new WebResourceResponse("image/png", null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return super.shouldInterceptRequest(view, url);
        }
    };

    public void setupSettings(final ListenerRegistry registry) {
        verifyCallback = registry;
        final WebSettings webSettings = this.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // No cache is used and app cache is off, so each load fetches the page fresh.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setTextZoom(100);
        // Mixed HTTP and HTTPS content is allowed only for REGION_BOE; other regions keep the
        // WebView default.
        boolean isBOE = VerifyManager.VerifyManagerHolder.instance.config.region == VerifyConfig.Region.REGION_BOE;
        if (isBOE){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        try {
            // A failure to set overscroll is swallowed so the rest of the setup still runs.
            this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (Throwable th) {
        }
        this.setScrollContainer(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        // Installing the client here is what connects the load callbacks above to verifyCallback.
        this.setWebViewClient(webViewClient);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The collector sees every touch before the normal WebView handling, whose result is
        // returned unchanged.
        if (touchListener != null) {
            touchListener.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    public void setOnTouchListener(TouchEventCollector listener) {
        this.touchListener = listener;
    }

    public void setParentActivity(Activity parentActivity) {
        this.parentActivity = parentActivity;
    }
}
