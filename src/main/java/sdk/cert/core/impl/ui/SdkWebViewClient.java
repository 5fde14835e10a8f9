package sdk.cert.core.impl.ui;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.android.bytedcert.activities.SDKWebActivity;

import app.verify.ui.VerifyPresenter;

/**
 * WebView client of the certification page: the loading indicator goes away once the page has
 * loaded, and links stay inside the page's WebView.
 */
public class SdkWebViewClient extends WebViewClient {
    public final SDKWebActivity activity;

    public SdkWebViewClient(SDKWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        VerifyPresenter module = activity.webModule;
        if (module != null) {
            module.showLoading(false);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String scheme = request.getUrl().getScheme();
        // http(s) pages load in this WebView; other schemes are left to the system.
        return !("http".equals(scheme) || "https".equals(scheme));
    }
}
