/*
 * Bottom sheet activity that shows the H5 page for a twice verification in a web view and reports
 * its result through the shared Hub singleton. Before the activity starts, the Hub's tracker must
 * hold the request and its hook must hold the callback. onCreate reads the tracker and loads its
 * URL. onAttachedToWindow sizes the window by request type. Going back reports code 2 through the
 * hook. onDestroy clears both Hub fields unless the activity is being recreated.
 */
package com.bytedance.bdturing.twiceverify;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.bytedance.android.pi.R;
import com.bytedance.bdauditsdkbase.TTClipboardManager;
import com.bytedance.bdturing.VerifyWebView;
import com.bytedance.knot.base.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.network.util.NetworkUtils;
import net.ViewUtils;
import app.sdk.verify.ListenerRegistry;
import app.ui.host.Hub;
import app.sdk.verify.jsbridge.AppContext;
import app.sdk.verify.jsbridge.JsBridge;
import app.sdk.verify.service.request.ActivityCallback;
import app.sdk.verify.service.request.EventSender;
import app.sdk.verify.service.request.LoadCompleteCallback;
import app.sdk.verify.service.request.VerifyConfig;

import java.util.HashMap;
import java.util.Map;

public class TwiceVerifyWebActivity extends AppCompatActivity {

    /**
     * Created once in onCreate and set to null in onDestroy, so any use after destroy must check
     * for null.
     */
    public VerifyWebView webView;
    /**
     * The request taken from the Hub tracker; its runtime type picks the window height.
     */
    public VerifyConfig request;
    public View backgroundView;
    /**
     * Reports each page load outcome through NetworkUtils; a success is sent as code 0 with the
     * message "success".
     */
    public ListenerRegistry verifyCallback = new ListenerRegistry() {
        /**
         * H5页面内部错误导致的无法展示,上报错误码、信息
         */
        @Override
        public void onPageLoadFail(int code, String message) {
            NetworkUtils.reportWebviewLoad(code, message);
        }

        /**
         * H5页面加载成功
         */
        @Override
        public void onPageLoadSuccess() {
            NetworkUtils.reportWebviewLoad(0, "success");
        }
    };

    /***
     * H5端出错，隐藏H5页面，显示错误码
     * @param errCode 错误码
     */
    public void showError(int errCode) {
        // Paints the window white, so the area left by the hidden web view shows a blank page
        // behind the error toast.
        View decorView = getWindow().getDecorView();
        decorView.setBackgroundColor(getResources().getColor(R.color.twice_verify_white));
        Toast.makeText(this, "ERROR:" + errCode, Toast.LENGTH_LONG).show();
        if (webView != null) {
            webView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        View decorView = getWindow().getDecorView();
        /**
         * 设置Activity点击外部不取消
         */
        this.setFinishOnTouchOutside(false);
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) decorView.getLayoutParams();
        /**
         * 设置Activity出现的位置
         */
        layoutParams.gravity = Gravity.BOTTOM;
        // The window spans the full screen width and sits at the bottom edge.
        layoutParams.width = ViewUtils.getScreenWidth(this);
        /**
         * 设置Activity的高度
         */
        layoutParams.height = (int) ViewUtils.dpToPx(this, 304.0F);
        // Height starts at 304dp, then the request type overrides it: LoadCompleteCallback gives
        // 290, EventSender gives 304 and ActivityCallback gives 272. Any other type keeps 304.
        if (request instanceof LoadCompleteCallback) {
            layoutParams.height = (int) ViewUtils.dpToPx(this, 290);
        } else if (request instanceof EventSender) {
            layoutParams.height = (int) ViewUtils.dpToPx(this, 304);
        } else if (request instanceof ActivityCallback) {
            layoutParams.height = (int) ViewUtils.dpToPx(this, 272);
        }
        // The changed params take effect only when they are passed back to the window manager.
        getWindowManager().updateViewLayout(decorView, layoutParams);
    }

    @Override
    public void onBackPressed() {
        // Code 2 with null data goes to the hook, which TwiceVerifyService set to forward to the
        // caller's callback.
        finish();
        if (Hub.getInstance().hook != null) {
            Hub.getInstance().hook.onResult(2, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bdturing_twice_verify_activity_web);
        // The Hub bridge is initialised with this activity before the request is read.
        Hub.getInstance().bridge.init(this, "");
        // Set by TwiceVerifyService just before it starts this activity; the URL loaded below
        // comes from it.
        request = Hub.getInstance().tracker;
        if (webView == null) {
            /**
             * 找到webview，并进行设置
             */
            webView = findViewById(R.id.bdturing_webview);
            // The web view is wired to verifyCallback only once, so each load outcome is reported
            // once per web view.
            webView.setupSettings(verifyCallback);
        }
        /**
         * 将Activity对象传给webview
         */
        if (webView != null) {
            webView.setParentActivity(this);
        }
        /**
         * 开启webview js执行权限
         */
        webView.getSettings().setJavaScriptEnabled(true);
        // Connects a JS bridge, backed by this activity's context, to the web view so the page can
        // call back into the app.
        new JsBridge(new AppContext(this), webView);
        /**
         * 加载html
         */
        Map<String, String> headers = new HashMap<>();
        // The page is loaded with an empty header map.
        webView.loadUrl(request.getUrl(), headers);
        /**
         * 找到Activity背景
         */
        backgroundView = findViewById(R.id.tob_bg_view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /**
         * Webview 资源释放
         */
        webView = null;
        // Clears the shared hook and request so a later verification cannot reach this finished
        // activity's callback; on a configuration change the recreated activity still reads them.
        if (!isChangingConfigurations()) {
            Hub.getInstance().hook = null;
            Hub.getInstance().tracker = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes are passed to the clipboard manager, both before and after the context
        // instance is created.
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
        Context.createInstance(this, this, "com/bytedance/bdturing/twiceverify/TwiceVerifyWebActivity",
                "onWindowFocusChanged");
        TTClipboardManager.getInstance().onWindowFocusChanged(hasFocus);
    }
}
