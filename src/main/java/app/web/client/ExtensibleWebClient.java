/*
 * Routes each WebView callback this client overrides through a chain of pluggable extensions
 * before the stock handling in WebViewClientBase runs. Each override asks EventDispatcher for the
 * first listener registered under the callback's name. When that listener is a WebClientExtension,
 * the override calls it inside one pushed ScopeStacks entry; otherwise the call goes straight to
 * the superclass. The nested WebClientExtension walks on to the next listener with
 * findNextListener. The last link reaches the stock handling through the public super* methods at
 * the bottom, which call WebViewClientBase directly so the chain is not entered a second time.
 * Callbacks that return a value hand back whatever the chain produced.
 */
package app.web.client;

import android.graphics.Bitmap;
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

import app.web.client.base.WebViewClientBase;
import core.holder.EventDispatcher;
import core.holder.ProviderHolder;
import ext.core.host.ScopeStacks;

/**
 * Declares no fields of its own. Which extensions run, and in what order, comes only from what
 * EventDispatcher reports for getExtendableContext(), so adding or removing an extension changes
 * routing without touching this class.
 */
public class ExtensibleWebClient extends WebViewClientBase {

    /**
     * paramString is the URL being recorded and paramBoolean is the reload flag of the
     * WebViewClient signature. Both pass unchanged to every link of the chain.
     */
    @Override
    public void doUpdateVisitedHistory(WebView paramWebView, String paramString, boolean paramBoolean) {
        // The string key must match the one dispatchDoUpdateVisitedHistory hands to
        // findNextListener. Otherwise the first link and the later links would be looked up under
        // different names.
        ProviderHolder localProviderHolder = EventDispatcher.findFirstListener(getExtendableContext(), "doUpdateVisitedHistory");
        // instanceof is false for null as well as for a provider of another type. Both "nothing
        // registered" and "unrelated provider" therefore fall through to the superclass.
        if (localProviderHolder instanceof WebClientExtension) {
            // push() here and stack.pop() after the call bracket the whole chain. The dispatch
            // methods never push, so later extensions and the final superDoUpdateVisitedHistory
            // all run inside this single entry.
            ScopeStacks.localStacks.get().push();
            ((WebClientExtension) localProviderHolder).dispatchDoUpdateVisitedHistory(paramWebView, paramString, paramBoolean);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            // This is the same handling the last link of the chain reaches through
            // superDoUpdateVisitedHistory, so behaviour with no extensions matches a chain whose
            // extensions all pass the call on.
            super.doUpdateVisitedHistory(paramWebView, paramString, paramBoolean);
            return;
        }
    }

    /**
     * dontResend and resend are the WebView's two reply messages. Whichever link finally handles
     * the call, an extension or the superclass, is the one that decides which of them to send.
     */
    @Override
    public void onFormResubmission(WebView paramWebView, Message dontResend, Message resend) {
        ProviderHolder localProviderHolder = EventDispatcher.findFirstListener(getExtendableContext(), "onFormResubmission");
        if (localProviderHolder instanceof WebClientExtension) {
            // The scope entry spans the extension call only. The else branch runs without a push,
            // so the superclass never sees an extra entry when no extension exists.
            ScopeStacks.localStacks.get().push();
            ((WebClientExtension) localProviderHolder).dispatchFormResubmission(paramWebView, dontResend, resend);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onFormResubmission(paramWebView, dontResend, resend);
            return;
        }
    }

    /**
     * Runs once per resource a page loads. The listener lookup and the push/pop pair are therefore
     * paid on every resource, not once per page.
     */
    @Override
    public void onLoadResource(WebView paramWebView, String paramString) {
        ProviderHolder localProviderHolder = EventDispatcher.findFirstListener(getExtendableContext(), "onLoadResource");
        if (localProviderHolder instanceof WebClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((WebClientExtension) localProviderHolder).dispatchLoadResource(paramWebView, paramString);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onLoadResource(paramWebView, paramString);
            return;
        }
    }

    /**
     * Same pattern as the other overrides, keyed by "onPageCommitVisible". An extension registered
     * under any other name is never reached from here.
     */
    @Override
    public void onPageCommitVisible(WebView paramWebView, String paramString) {
        ProviderHolder localProviderHolder = EventDispatcher.findFirstListener(getExtendableContext(), "onPageCommitVisible");
        if (localProviderHolder instanceof WebClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((WebClientExtension) localProviderHolder).dispatchPageCommitVisible(paramWebView, paramString);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onPageCommitVisible(paramWebView, paramString);
            return;
        }
    }

    @Override
    public void onPageFinished(WebView paramWebView, String paramString) {
        // Example with extensions A then B registered for "onPageFinished": A is found here and
        // A.dispatchPageFinished runs. If A does not override it, the base body finds B. B's base
        // body finds nothing and calls superOnPageFinished. Control then unwinds back here and the
        // entry is popped.
        ProviderHolder localProviderHolder = EventDispatcher.findFirstListener(getExtendableContext(), "onPageFinished");
        if (localProviderHolder instanceof WebClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((WebClientExtension) localProviderHolder).dispatchPageFinished(paramWebView, paramString);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onPageFinished(paramWebView, paramString);
            return;
        }
    }

    /**
     * paramBitmap is the favicon argument of the WebViewClient signature and can be null. It is
     * passed down the chain as received.
     */
    @Override
    public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
        ProviderHolder localProviderHolder = EventDispatcher.findFirstListener(getExtendableContext(), "onPageStarted");
        if (localProviderHolder instanceof WebClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((WebClientExtension) localProviderHolder).dispatchPageStarted(paramWebView, paramString, paramBitmap);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onPageStarted(paramWebView, paramString, paramBitmap);
            return;
        }
    }

    /**
     * The ClientCertRequest must be answered by some link calling one of its reply methods.
     * Passing it on means the next extension or the superclass makes that choice.
     */
    @Override
    public void onReceivedClientCertRequest(WebView paramWebView, ClientCertRequest paramClientCertRequest) {
        ProviderHolder localProviderHolder = EventDispatcher.findFirstListener(getExtendableContext(), "onReceivedClientCertRequest");
        if (localProviderHolder instanceof WebClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((WebClientExtension) localProviderHolder).dispatchReceivedClientCertRequest(paramWebView, paramClientCertRequest);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onReceivedClientCertRequest(paramWebView, paramClientCertRequest);
            return;
        }
    }

    /**
     * The four-argument form uses the same "onReceivedError" key as the request/error overload
     * further down. One registration therefore receives both forms: this one via
     * dispatchReceivedError, the other via dispatchReceivedRequestError.
     */
    @Override
    public void onReceivedError(WebView paramWebView, int errorCode, String description, String failingUrl) {
        ProviderHolder localProviderHolder = EventDispatcher.findFirstListener(getExtendableContext(), "onReceivedError");
        if (localProviderHolder instanceof WebClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((WebClientExtension) localProviderHolder).dispatchReceivedError(paramWebView, errorCode, description, failingUrl);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onReceivedError(paramWebView, errorCode, description, failingUrl);
            return;
        }
    }


    /**
     * host and realm identify the challenge. The HttpAuthHandler carries the answer, so an
     * extension that wants to supply credentials must use the handler instead of passing the call
     * on.
     */
    @Override
    public void onReceivedHttpAuthRequest(WebView paramWebView, HttpAuthHandler paramHttpAuthHandler, String host, String realm) {
        ProviderHolder localProviderHolder = EventDispatcher.findFirstListener(getExtendableContext(), "onReceivedHttpAuthRequest");
        if (localProviderHolder instanceof WebClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((WebClientExtension) localProviderHolder).dispatchReceivedHttpAuthRequest(paramWebView, paramHttpAuthHandler, host, realm);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onReceivedHttpAuthRequest(paramWebView, paramHttpAuthHandler, host, realm);
            return;
        }
    }

    /**
     * Both the request and the server's response are forwarded untouched. Extensions read them
     * here, since the callback returns nothing.
     */
    @Override
    public void onReceivedHttpError(WebView paramWebView, WebResourceRequest paramWebResourceRequest, WebResourceResponse paramWebResourceResponse) {
        ProviderHolder localProviderHolder = EventDispatcher.findFirstListener(getExtendableContext(), "onReceivedHttpError");
        if (localProviderHolder instanceof WebClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((WebClientExtension) localProviderHolder).dispatchReceivedHttpError(paramWebView, paramWebResourceRequest, paramWebResourceResponse);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onReceivedHttpError(paramWebView, paramWebResourceRequest, paramWebResourceResponse);
            return;
        }
    }

    /**
     * realm, account and args are forwarded in the same order as the WebViewClient signature.
     * Swapping them in a dispatch call would still compile, because all three are strings.
     */
    @Override
    public void onReceivedLoginRequest(WebView paramWebView, String realm, String account, String args) {
        ProviderHolder localProviderHolder = EventDispatcher.findFirstListener(getExtendableContext(), "onReceivedLoginRequest");
        if (localProviderHolder instanceof WebClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((WebClientExtension) localProviderHolder).dispatchReceivedLoginRequest(paramWebView, realm, account, args);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onReceivedLoginRequest(paramWebView, realm, account, args);
            return;
        }
    }

    /**
     * The SslErrorHandler decides whether loading continues. The first link that answers it in
     * place of passing the call on settles the outcome for all links after it.
     */
    @Override
    public void onReceivedSslError(WebView paramWebView, SslErrorHandler paramSslErrorHandler, SslError paramSslError) {
        ProviderHolder localProviderHolder = EventDispatcher.findFirstListener(getExtendableContext(), "onReceivedSslError");
        if (localProviderHolder instanceof WebClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((WebClientExtension) localProviderHolder).dispatchReceivedSslError(paramWebView, paramSslErrorHandler, paramSslError);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onReceivedSslError(paramWebView, paramSslErrorHandler, paramSslError);
            return;
        }
    }

    /**
     * The only void-to-boolean difference from the overrides above: the chain's result is returned
     * to WebView, which uses it to decide whether the app handled the loss of the renderer.
     */
    @Override
    public boolean onRenderProcessGone(WebView paramWebView, RenderProcessGoneDetail paramRenderProcessGoneDetail) {
        ProviderHolder localProviderHolder = EventDispatcher.findFirstListener(getExtendableContext(), "onRenderProcessGone");
        if (localProviderHolder instanceof WebClientExtension) {
            ScopeStacks.localStacks.get().push();
            // The result is kept in a local so the pop still runs before returning. Returning
            // straight from the dispatch call would leave the pushed entry on the stack.
            boolean bool = ((WebClientExtension) localProviderHolder).dispatchRenderProcessGone(paramWebView, paramRenderProcessGoneDetail);
            ScopeStacks.localStacks.get().stack.pop();
            return bool;
        } else {
            // With no extension, the answer is whatever WebViewClientBase returns.
            return super.onRenderProcessGone(paramWebView, paramRenderProcessGoneDetail);
        }
    }

    /**
     * paramInt is the threat type from the WebViewClient signature. The SafeBrowsingResponse is
     * how a link chooses what WebView does about the hit.
     */
    @Override
    public void onSafeBrowsingHit(WebView paramWebView, WebResourceRequest paramWebResourceRequest, int paramInt, SafeBrowsingResponse paramSafeBrowsingResponse) {
        ProviderHolder localProviderHolder = EventDispatcher.findFirstListener(getExtendableContext(), "onSafeBrowsingHit");
        if (localProviderHolder instanceof WebClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((WebClientExtension) localProviderHolder).dispatchSafeBrowsingHit(paramWebView, paramWebResourceRequest, paramInt, paramSafeBrowsingResponse);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onSafeBrowsingHit(paramWebView, paramWebResourceRequest, paramInt, paramSafeBrowsingResponse);
            return;
        }
    }

    /**
     * oldScale and newScale are plain floats passed through. No conversion happens here.
     */
    @Override
    public void onScaleChanged(WebView paramWebView, float oldScale, float newScale) {
        ProviderHolder localProviderHolder = EventDispatcher.findFirstListener(getExtendableContext(), "onScaleChanged");
        if (localProviderHolder instanceof WebClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((WebClientExtension) localProviderHolder).dispatchScaleChanged(paramWebView, oldScale, newScale);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onScaleChanged(paramWebView, oldScale, newScale);
            return;
        }
    }

    /**
     * cancelMsg and continueMsg work like the form-resubmission pair: the link that handles the
     * call sends one of them.
     */
    @Override
    public void onTooManyRedirects(WebView paramWebView, Message cancelMsg, Message continueMsg) {
        ProviderHolder localProviderHolder = EventDispatcher.findFirstListener(getExtendableContext(), "onTooManyRedirects");
        if (localProviderHolder instanceof WebClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((WebClientExtension) localProviderHolder).dispatchTooManyRedirects(paramWebView, cancelMsg, continueMsg);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onTooManyRedirects(paramWebView, cancelMsg, continueMsg);
            return;
        }
    }


    /**
     * Keyed separately from "shouldOverrideKeyEvent", so an extension must register under both
     * names to see both the override check and the unhandled key.
     */
    @Override
    public void onUnhandledKeyEvent(WebView paramWebView, KeyEvent paramKeyEvent) {
        ProviderHolder localProviderHolder = EventDispatcher.findFirstListener(getExtendableContext(), "onUnhandledKeyEvent");
        if (localProviderHolder instanceof WebClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((WebClientExtension) localProviderHolder).dispatchUnhandledKeyEvent(paramWebView, paramKeyEvent);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onUnhandledKeyEvent(paramWebView, paramKeyEvent);
            return;
        }
    }

    /**
     * A null result tells WebView to load the URL itself. A non-null response is served in its
     * place, so the chain's answer is returned unchanged.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView paramWebView, String paramString) {
        ProviderHolder localProviderHolder = EventDispatcher.findFirstListener(getExtendableContext(), "shouldInterceptRequest");
        if (localProviderHolder instanceof WebClientExtension) {
            ScopeStacks.localStacks.get().push();
            // Held in a local for the same reason as in onRenderProcessGone: the scope entry must
            // be popped before the value leaves the method.
            WebResourceResponse localWebResourceResponse = ((WebClientExtension) localProviderHolder).dispatchShouldInterceptRequest(paramWebView, paramString);
            ScopeStacks.localStacks.get().stack.pop();
            return localWebResourceResponse;
        } else {
            return super.shouldInterceptRequest(paramWebView, paramString);
        }
    }

    /**
     * true from the chain means the app consumes the key and WebView does not handle it.
     */
    @Override
    public boolean shouldOverrideKeyEvent(WebView paramWebView, KeyEvent paramKeyEvent) {
        ProviderHolder localProviderHolder = EventDispatcher.findFirstListener(getExtendableContext(), "shouldOverrideKeyEvent");
        if (localProviderHolder instanceof WebClientExtension) {
            ScopeStacks.localStacks.get().push();
            boolean bool = ((WebClientExtension) localProviderHolder).dispatchShouldOverrideKeyEvent(paramWebView, paramKeyEvent);
            ScopeStacks.localStacks.get().stack.pop();
            return bool;
        } else {
            return super.shouldOverrideKeyEvent(paramWebView, paramKeyEvent);
        }
    }


    /**
     * true from the chain stops WebView from loading paramString. false lets it load.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        ProviderHolder localProviderHolder = EventDispatcher.findFirstListener(getExtendableContext(), "shouldOverrideUrlLoading");
        if (localProviderHolder instanceof WebClientExtension) {
            ScopeStacks.localStacks.get().push();
            boolean bool = ((WebClientExtension) localProviderHolder).dispatchShouldOverrideUrlLoading(paramWebView, paramString);
            ScopeStacks.localStacks.get().stack.pop();
            return bool;
        } else {
            return super.shouldOverrideUrlLoading(paramWebView, paramString);
        }
    }

    /**
     * Shares the "onReceivedError" key with the four-argument form. Overload resolution on the
     * argument types picks dispatchReceivedRequestError, so which overload WebView called decides
     * the dispatch method, not the key.
     */
    @Override
    public void onReceivedError(WebView paramWebView, WebResourceRequest paramWebResourceRequest, WebResourceError paramWebResourceError) {
        ProviderHolder localProviderHolder = EventDispatcher.findFirstListener(getExtendableContext(), "onReceivedError");
        if (localProviderHolder instanceof WebClientExtension) {
            ScopeStacks.localStacks.get().push();
            ((WebClientExtension) localProviderHolder).dispatchReceivedRequestError(paramWebView, paramWebResourceRequest, paramWebResourceError);
            ScopeStacks.localStacks.get().stack.pop();
        } else {
            super.onReceivedError(paramWebView, paramWebResourceRequest, paramWebResourceError);
            return;
        }
    }


    /**
     * Shares the "shouldInterceptRequest" key with the String form. The WebResourceRequest
     * argument selects the matching dispatchShouldInterceptRequest overload.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView paramWebView, WebResourceRequest paramWebResourceRequest) {
        ProviderHolder localProviderHolder = EventDispatcher.findFirstListener(getExtendableContext(), "shouldInterceptRequest");
        if (localProviderHolder instanceof WebClientExtension) {
            ScopeStacks.localStacks.get().push();
            WebResourceResponse localWebResourceResponse = ((WebClientExtension) localProviderHolder).dispatchShouldInterceptRequest(paramWebView, paramWebResourceRequest);
            ScopeStacks.localStacks.get().stack.pop();
            return localWebResourceResponse;
        } else {
            return super.shouldInterceptRequest(paramWebView, paramWebResourceRequest);
        }
    }

    /**
     * Same key as the String form of shouldOverrideUrlLoading. The request-typed dispatch overload
     * carries the call down the chain.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView paramWebView, WebResourceRequest paramWebResourceRequest) {
        ProviderHolder localProviderHolder = EventDispatcher.findFirstListener(getExtendableContext(), "shouldOverrideUrlLoading");
        if (localProviderHolder instanceof WebClientExtension) {
            ScopeStacks.localStacks.get().push();
            boolean bool = ((WebClientExtension) localProviderHolder).dispatchShouldOverrideUrlLoading(paramWebView, paramWebResourceRequest);
            ScopeStacks.localStacks.get().stack.pop();
            return bool;
        } else {
            return super.shouldOverrideUrlLoading(paramWebView, paramWebResourceRequest);
        }
    }




    /**
     * A link in the extension chain: each call is handed to the next registered extension,
     * and the last one falls back to the client's default behaviour.
     */
    public static abstract class WebClientExtension extends ProviderHolder<ExtensibleWebClient> {


        /**
         * The base body is what moves the call to the next link. An extension that overrides this
         * method and does not call super stops the chain there, so later extensions and the
         * superclass never see the resubmission.
         */
        public void dispatchFormResubmission(WebView paramWebView, Message dontResend, Message resend) {
            // getSharedState() and this give the lookup the current position, so the search
            // continues after this extension, not from the start.
            ProviderHolder localProviderHolder = EventDispatcher.findNextListener(getSharedState(), this, "onFormResubmission");
            if (localProviderHolder instanceof WebClientExtension) {
                ((WebClientExtension) localProviderHolder).dispatchFormResubmission(paramWebView, dontResend, resend);
            } else {
                // getInstance() is the owning ExtensibleWebClient. Going through
                // superOnFormResubmission reaches WebViewClientBase without re-entering
                // onFormResubmission, which would start the chain over.
                getInstance().superOnFormResubmission(paramWebView, dontResend, resend);
                return;
            }
        }

        /**
         * Reached from doUpdateVisitedHistory after the scope push. It does not push again, so
         * each step of the walk shares the caller's entry.
         */
        public void dispatchDoUpdateVisitedHistory(WebView paramWebView, String paramString, boolean paramBoolean) {
            ProviderHolder localProviderHolder = EventDispatcher.findNextListener(getSharedState(), this, "doUpdateVisitedHistory");
            if (localProviderHolder instanceof WebClientExtension) {
                ((WebClientExtension) localProviderHolder).dispatchDoUpdateVisitedHistory(paramWebView, paramString, paramBoolean);
            } else {
                // Last link: nothing after this extension was found under
                // "doUpdateVisitedHistory", so the stock handling runs.
                getInstance().superDoUpdateVisitedHistory(paramWebView, paramString, paramBoolean);
                return;
            }
        }

        /**
         * Recursion depth equals the number of extensions registered under "onLoadResource". Each
         * link calls the next before returning.
         */
        public void dispatchLoadResource(WebView paramWebView, String paramString) {
            ProviderHolder localProviderHolder = EventDispatcher.findNextListener(getSharedState(), this, "onLoadResource");
            if (localProviderHolder instanceof WebClientExtension) {
                ((WebClientExtension) localProviderHolder).dispatchLoadResource(paramWebView, paramString);
            } else {
                getInstance().superOnLoadResource(paramWebView, paramString);
                return;
            }
        }

        /**
         * Continues from this extension's position, so an extension registered twice would have
         * its later registration reached from its earlier one.
         */
        public void dispatchPageCommitVisible(WebView paramWebView, String paramString) {
            ProviderHolder localProviderHolder = EventDispatcher.findNextListener(getSharedState(), this, "onPageCommitVisible");
            if (localProviderHolder instanceof WebClientExtension) {
                ((WebClientExtension) localProviderHolder).dispatchPageCommitVisible(paramWebView, paramString);
            } else {
                getInstance().superOnPageCommitVisible(paramWebView, paramString);
                return;
            }
        }

        /**
         * Void chain: nothing flows back, so a link cannot see what later links did except through
         * shared objects.
         */
        public void dispatchPageFinished(WebView paramWebView, String paramString) {
            ProviderHolder localProviderHolder = EventDispatcher.findNextListener(getSharedState(), this, "onPageFinished");
            if (localProviderHolder instanceof WebClientExtension) {
                ((WebClientExtension) localProviderHolder).dispatchPageFinished(paramWebView, paramString);
            } else {
                getInstance().superOnPageFinished(paramWebView, paramString);
                return;
            }
        }

        /**
         * Passes the same favicon reference along, so a link that replaces the Bitmap must call
         * the next link with its own value.
         */
        public void dispatchPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
            ProviderHolder localProviderHolder = EventDispatcher.findNextListener(getSharedState(), this, "onPageStarted");
            if (localProviderHolder instanceof WebClientExtension) {
                ((WebClientExtension) localProviderHolder).dispatchPageStarted(paramWebView, paramString, paramBitmap);
            } else {
                getInstance().superOnPageStarted(paramWebView, paramString, paramBitmap);
                return;
            }
        }

        /**
         * If an extension forwards to the next link, it must not also answer the ClientCertRequest
         * itself, since the next link or the superclass may answer it again.
         */
        public void dispatchReceivedClientCertRequest(WebView paramWebView, ClientCertRequest paramClientCertRequest) {
            ProviderHolder localProviderHolder = EventDispatcher.findNextListener(getSharedState(), this, "onReceivedClientCertRequest");
            if (localProviderHolder instanceof WebClientExtension) {
                ((WebClientExtension) localProviderHolder).dispatchReceivedClientCertRequest(paramWebView, paramClientCertRequest);
            } else {
                getInstance().superOnReceivedClientCertRequest(paramWebView, paramClientCertRequest);
                return;
            }
        }

        /**
         * Walks the "onReceivedError" registrations for the four-argument form. The request/error
         * form walks the same key in dispatchReceivedRequestError.
         */
        public void dispatchReceivedError(WebView paramWebView, int errorCode, String description, String failingUrl) {
            ProviderHolder localProviderHolder = EventDispatcher.findNextListener(getSharedState(), this, "onReceivedError");
            if (localProviderHolder instanceof WebClientExtension) {
                ((WebClientExtension) localProviderHolder).dispatchReceivedError(paramWebView, errorCode, description, failingUrl);
            } else {
                getInstance().superOnReceivedError(paramWebView, errorCode, description, failingUrl);
                return;
            }
        }

        /**
         * host and realm pass through unchanged. A link may substitute its own values when it
         * calls the next link.
         */
        public void dispatchReceivedHttpAuthRequest(WebView paramWebView, HttpAuthHandler paramHttpAuthHandler, String host, String realm) {
            ProviderHolder localProviderHolder = EventDispatcher.findNextListener(getSharedState(), this, "onReceivedHttpAuthRequest");
            if (localProviderHolder instanceof WebClientExtension) {
                ((WebClientExtension) localProviderHolder).dispatchReceivedHttpAuthRequest(paramWebView, paramHttpAuthHandler, host, realm);
            } else {
                getInstance().superOnReceivedHttpAuthRequest(paramWebView, paramHttpAuthHandler, host, realm);
                return;
            }
        }

        /**
         * Uses "onReceivedError", not a name of its own. The next link is found among the same
         * registrations the four-argument form walks.
         */
        public void dispatchReceivedRequestError(WebView paramWebView, WebResourceRequest paramWebResourceRequest, WebResourceError paramWebResourceError) {
            ProviderHolder localProviderHolder = EventDispatcher.findNextListener(getSharedState(), this, "onReceivedError");
            if (localProviderHolder instanceof WebClientExtension) {
                ((WebClientExtension) localProviderHolder).dispatchReceivedRequestError(paramWebView, paramWebResourceRequest, paramWebResourceError);
            } else {
                // Resolves to the request/error overload of superOnReceivedError because of the
                // argument types.
                getInstance().superOnReceivedError(paramWebView, paramWebResourceRequest, paramWebResourceError);
                return;
            }
        }

        /**
         * No return value, so an extension that only observes HTTP errors should still call super
         * here to keep later links informed.
         */
        public void dispatchReceivedHttpError(WebView paramWebView, WebResourceRequest paramWebResourceRequest, WebResourceResponse paramWebResourceResponse) {
            ProviderHolder localProviderHolder = EventDispatcher.findNextListener(getSharedState(), this, "onReceivedHttpError");
            if (localProviderHolder instanceof WebClientExtension) {
                ((WebClientExtension) localProviderHolder).dispatchReceivedHttpError(paramWebView, paramWebResourceRequest, paramWebResourceResponse);
            } else {
                getInstance().superOnReceivedHttpError(paramWebView, paramWebResourceRequest, paramWebResourceResponse);
                return;
            }
        }

        /**
         * Forwards realm, account and args in order. The fallback superOnReceivedLoginRequest
         * takes them in the same order.
         */
        public void dispatchReceivedLoginRequest(WebView paramWebView, String realm, String account, String args) {
            ProviderHolder localProviderHolder = EventDispatcher.findNextListener(getSharedState(), this, "onReceivedLoginRequest");
            if (localProviderHolder instanceof WebClientExtension) {
                ((WebClientExtension) localProviderHolder).dispatchReceivedLoginRequest(paramWebView, realm, account, args);
            } else {
                getInstance().superOnReceivedLoginRequest(paramWebView, realm, account, args);
                return;
            }
        }

        /**
         * The result of the deepest link that answers travels back up unchanged. An extension can
         * replace it by returning its own value without calling super.
         */
        public boolean dispatchRenderProcessGone(WebView paramWebView, RenderProcessGoneDetail paramRenderProcessGoneDetail) {
            ProviderHolder localProviderHolder = EventDispatcher.findNextListener(getSharedState(), this, "onRenderProcessGone");
            if (localProviderHolder instanceof WebClientExtension) {
               // Returned directly. The scope pop happens only in onRenderProcessGone, after the
               // whole chain has returned.
               return ((WebClientExtension) localProviderHolder).dispatchRenderProcessGone(paramWebView, paramRenderProcessGoneDetail);
            } 
            return getInstance().superOnRenderProcessGone(paramWebView, paramRenderProcessGoneDetail);
        }

        /**
         * The SslErrorHandler is the same object at every link, so the first link that answers it
         * fixes the outcome.
         */
        public void dispatchReceivedSslError(WebView paramWebView, SslErrorHandler paramSslErrorHandler, SslError paramSslError) {
            ProviderHolder localProviderHolder = EventDispatcher.findNextListener(getSharedState(), this, "onReceivedSslError");
            if (localProviderHolder instanceof WebClientExtension) {
                ((WebClientExtension) localProviderHolder).dispatchReceivedSslError(paramWebView, paramSslErrorHandler, paramSslError);
            } else {
                getInstance().superOnReceivedSslError(paramWebView, paramSslErrorHandler, paramSslError);
                return;
            }
        }

        /**
         * paramInt and the response object pass along unchanged. Only the link that acts on the
         * SafeBrowsingResponse decides the result.
         */
        public void dispatchSafeBrowsingHit(WebView paramWebView, WebResourceRequest paramWebResourceRequest, int paramInt, SafeBrowsingResponse paramSafeBrowsingResponse) {
            ProviderHolder localProviderHolder = EventDispatcher.findNextListener(getSharedState(), this, "onSafeBrowsingHit");
            if (localProviderHolder instanceof WebClientExtension) {
                ((WebClientExtension) localProviderHolder).dispatchSafeBrowsingHit(paramWebView, paramWebResourceRequest, paramInt, paramSafeBrowsingResponse);
            } else {
                getInstance().superOnSafeBrowsingHit(paramWebView, paramWebResourceRequest, paramInt, paramSafeBrowsingResponse);
                return;
            }
        }

        /**
         * String-URL form. The overload with a WebResourceRequest uses the same key but a
         * different fallback method.
         */
        public WebResourceResponse dispatchShouldInterceptRequest(WebView paramWebView, String paramString) {
            ProviderHolder localProviderHolder = EventDispatcher.findNextListener(getSharedState(), this, "shouldInterceptRequest");
            if (localProviderHolder instanceof WebClientExtension) {
                return ((WebClientExtension) localProviderHolder).dispatchShouldInterceptRequest(paramWebView, paramString);
            } 
            // With no further extension, WebViewClientBase decides. A null there means WebView
            // loads the URL normally.
            return getInstance().superShouldInterceptRequest(paramWebView, paramString);
        }

        /**
         * cancelMsg and continueMsg are handed on as a pair. Only one of them should end up sent
         * by whichever link handles the call.
         */
        public void dispatchTooManyRedirects(WebView paramWebView, Message cancelMsg, Message continueMsg) {
            ProviderHolder localProviderHolder = EventDispatcher.findNextListener(getSharedState(), this, "onTooManyRedirects");
            if (localProviderHolder instanceof WebClientExtension) {
                ((WebClientExtension) localProviderHolder).dispatchTooManyRedirects(paramWebView, cancelMsg, continueMsg);
            } else {
                getInstance().superOnTooManyRedirects(paramWebView, cancelMsg, continueMsg);
                return;
            }
        }

        /**
         * oldScale and newScale travel unchanged. A link that wants to report different values
         * must call the next link with them itself.
         */
        public void dispatchScaleChanged(WebView paramWebView, float oldScale, float newScale) {
            ProviderHolder localProviderHolder = EventDispatcher.findNextListener(getSharedState(), this, "onScaleChanged");
            if (localProviderHolder instanceof WebClientExtension) {
                ((WebClientExtension) localProviderHolder).dispatchScaleChanged(paramWebView, oldScale, newScale);
            } else {
                getInstance().superOnScaleChanged(paramWebView, oldScale, newScale);
                return;
            }
        }

        /**
         * Reached only for keys the override path did not consume. The chain here is keyed by
         * "onUnhandledKeyEvent".
         */
        public void dispatchUnhandledKeyEvent(WebView paramWebView, KeyEvent paramKeyEvent) {
            ProviderHolder localProviderHolder = EventDispatcher.findNextListener(getSharedState(), this, "onUnhandledKeyEvent");
            if (localProviderHolder instanceof WebClientExtension) {
                ((WebClientExtension) localProviderHolder).dispatchUnhandledKeyEvent(paramWebView, paramKeyEvent);
            } else {
                getInstance().superOnUnhandledKeyEvent(paramWebView, paramKeyEvent);
                return;
            }
        }

        /**
         * Request form. The key is shared with the String form, so the same extensions appear in
         * both walks.
         */
        public WebResourceResponse dispatchShouldInterceptRequest(WebView paramWebView, WebResourceRequest paramWebResourceRequest) {
            ProviderHolder localProviderHolder = EventDispatcher.findNextListener(getSharedState(), this, "shouldInterceptRequest");
            if (localProviderHolder instanceof WebClientExtension) {
                return ((WebClientExtension) localProviderHolder).dispatchShouldInterceptRequest(paramWebView, paramWebResourceRequest);
            } 
            return getInstance().superShouldInterceptRequest(paramWebView, paramWebResourceRequest);
        }

        /**
         * true stops the load. An extension can veto a URL by returning true without calling
         * super, and then no later link sees it.
         */
        public boolean dispatchShouldOverrideUrlLoading(WebView paramWebView, WebResourceRequest paramWebResourceRequest) {
            ProviderHolder localProviderHolder = EventDispatcher.findNextListener(getSharedState(), this, "shouldOverrideUrlLoading");
            if (localProviderHolder instanceof WebClientExtension) {
                return ((WebClientExtension) localProviderHolder).dispatchShouldOverrideUrlLoading(paramWebView, paramWebResourceRequest);
            } 
            return getInstance().superShouldOverrideUrlLoading(paramWebView, paramWebResourceRequest);
        }

        /**
         * Mirrors dispatchShouldOverrideUrlLoading: the first link that returns without calling
         * super fixes the answer for the key event.
         */
        public boolean dispatchShouldOverrideKeyEvent(WebView paramWebView, KeyEvent paramKeyEvent) {
            ProviderHolder localProviderHolder = EventDispatcher.findNextListener(getSharedState(), this, "shouldOverrideKeyEvent");
            if (localProviderHolder instanceof WebClientExtension) {
                return ((WebClientExtension) localProviderHolder).dispatchShouldOverrideKeyEvent(paramWebView, paramKeyEvent);
            } 
            return getInstance().superShouldOverrideKeyEvent(paramWebView, paramKeyEvent);
        }

        /**
         * String form of the URL check. It walks the same "shouldOverrideUrlLoading" registrations
         * as the request form.
         */
        public boolean dispatchShouldOverrideUrlLoading(WebView paramWebView, String paramString) {
            ProviderHolder localProviderHolder = EventDispatcher.findNextListener(getSharedState(), this, "shouldOverrideUrlLoading");
            if (localProviderHolder instanceof WebClientExtension) {
                return ((WebClientExtension) localProviderHolder).dispatchShouldOverrideUrlLoading(paramWebView, paramString);
            } 
            return getInstance().superShouldOverrideUrlLoading(paramWebView, paramString);
        }

    }

    /**
     * Exposes the superclass handling to extensions, which cannot call super on the client from
     * outside. Calling getInstance().doUpdateVisitedHistory instead would run findFirstListener
     * again and restart the chain from its first extension.
     */
    public void superDoUpdateVisitedHistory(WebView paramWebView, String paramString, boolean paramBoolean) {
        super.doUpdateVisitedHistory(paramWebView, paramString, paramBoolean);
    }

    /**
     * Same bypass for form resubmission. The WebView still needs one of the two messages sent by
     * whatever handling runs here.
     */
    public void superOnFormResubmission(WebView paramWebView, Message dontResend, Message resend) {
        super.onFormResubmission(paramWebView, dontResend, resend);
    }

    /**
     * Bypass used by the last link of the onLoadResource chain.
     */
    public void superOnLoadResource(WebView paramWebView, String paramString) {
        super.onLoadResource(paramWebView, paramString);
    }

    public void superOnPageCommitVisible(WebView paramWebView, String paramString) {
        super.onPageCommitVisible(paramWebView, paramString);
    }

    /**
     * Bypass used by the last link of the onPageFinished chain. It runs only after every
     * registered extension has passed the call on.
     */
    public void superOnPageFinished(WebView paramWebView, String paramString) {
        super.onPageFinished(paramWebView, paramString);
    }

    /**
     * Forwards the favicon exactly as the last link received it.
     */
    public void superOnPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
        super.onPageStarted(paramWebView, paramString, paramBitmap);
    }

    public void superOnReceivedClientCertRequest(WebView paramWebView, ClientCertRequest paramClientCertRequest) {
        super.onReceivedClientCertRequest(paramWebView, paramClientCertRequest);
    }

    /**
     * Four-argument bypass. It is chosen over the overload below purely by parameter types.
     */
    public void superOnReceivedError(WebView paramWebView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(paramWebView, errorCode, description, failingUrl);
    }

    /**
     * Request/error bypass used by dispatchReceivedRequestError.
     */
    public void superOnReceivedError(WebView paramWebView, WebResourceRequest paramWebResourceRequest, WebResourceError paramWebResourceError) {
        super.onReceivedError(paramWebView, paramWebResourceRequest, paramWebResourceError);
    }

    public void superOnReceivedHttpAuthRequest(WebView paramWebView, HttpAuthHandler paramHttpAuthHandler, String host, String realm) {
        super.onReceivedHttpAuthRequest(paramWebView, paramHttpAuthHandler, host, realm);
    }

    public void superOnReceivedHttpError(WebView paramWebView, WebResourceRequest paramWebResourceRequest, WebResourceResponse paramWebResourceResponse) {
        super.onReceivedHttpError(paramWebView, paramWebResourceRequest, paramWebResourceResponse);
    }

    public void superOnReceivedLoginRequest(WebView paramWebView, String realm, String account, String args) {
        super.onReceivedLoginRequest(paramWebView, realm, account, args);
    }

    /**
     * Returns WebViewClientBase's answer, which then travels back through every link to
     * onRenderProcessGone.
     */
    public boolean superOnRenderProcessGone(WebView paramWebView, RenderProcessGoneDetail paramRenderProcessGoneDetail) {
        return super.onRenderProcessGone(paramWebView, paramRenderProcessGoneDetail);
    }

    /**
     * Bypass for SSL errors. The superclass then handles the SslErrorHandler if no extension
     * answered it.
     */
    public void superOnReceivedSslError(WebView paramWebView, SslErrorHandler paramSslErrorHandler, SslError paramSslError) {
        super.onReceivedSslError(paramWebView, paramSslErrorHandler, paramSslError);
    }

    /**
     * Bypass for safe-browsing hits. The superclass then acts on the SafeBrowsingResponse.
     */
    public void superOnSafeBrowsingHit(WebView paramWebView, WebResourceRequest paramWebResourceRequest, int paramInt, SafeBrowsingResponse paramSafeBrowsingResponse) {
        super.onSafeBrowsingHit(paramWebView, paramWebResourceRequest, paramInt, paramSafeBrowsingResponse);
    }

    /**
     * Its result, possibly null, becomes the chain's result for String-URL interception.
     */
    public WebResourceResponse superShouldInterceptRequest(WebView paramWebView, String paramString) {
        return super.shouldInterceptRequest(paramWebView, paramString);
    }


    /**
     * Bypass for redirect overflow, reached only when no extension after the caller is registered
     * under "onTooManyRedirects".
     */
    public void superOnTooManyRedirects(WebView paramWebView, Message cancelMsg, Message continueMsg) {
        super.onTooManyRedirects(paramWebView, cancelMsg, continueMsg);
    }

    public void superOnScaleChanged(WebView paramWebView, float oldScale, float newScale) {
        super.onScaleChanged(paramWebView, oldScale, newScale);
    }

    /**
     * Bypass for unhandled keys, used by the last link of its chain.
     */
    public void superOnUnhandledKeyEvent(WebView paramWebView, KeyEvent paramKeyEvent) {
        super.onUnhandledKeyEvent(paramWebView, paramKeyEvent);
    }

    /**
     * Request-form counterpart of the String bypass above. Both are reached only from the end of
     * the interception chain.
     */
    public WebResourceResponse superShouldInterceptRequest(WebView paramWebView, WebResourceRequest paramWebResourceRequest) {
        return super.shouldInterceptRequest(paramWebView, paramWebResourceRequest);
    }

    /**
     * Returns the superclass decision on consuming the key, which then becomes the chain's answer.
     */
    public boolean superShouldOverrideKeyEvent(WebView paramWebView, KeyEvent paramKeyEvent) {
        return super.shouldOverrideKeyEvent(paramWebView, paramKeyEvent);
    }
    public boolean superShouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        return super.shouldOverrideUrlLoading(paramWebView, paramString);
    }

    /**
     * Request-form bypass. Its boolean travels back up through dispatchShouldOverrideUrlLoading to
     * shouldOverrideUrlLoading.
     */
    public boolean superShouldOverrideUrlLoading(WebView paramWebView, WebResourceRequest paramWebResourceRequest) {
        return super.shouldOverrideUrlLoading(paramWebView, paramWebResourceRequest);
    }

}
