/*
 * Decides whether the TTWebView engine's own ad blocking is used. isAdblockEnabled computes the
 * answer once through shouldBlockAds and caches it in static flags shared by every instance.
 * shouldBlockAds first makes sure the factory provider exists. The sdk_adblock_mode setting then
 * either forces the answer or, in smart mode, leads to a version whitelist check and an engine
 * availability check.
 */
package webview.adblock;

import com.bytedance.lynx.webview.TTWebSdk;
import com.bytedance.lynx.webview.glue.TTWebProviderWrapper;
import com.bytedance.lynx.webview.glue.sdk113.ISdkToGlueSdk113;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdblockController {

    public volatile TTWebSdk.b callback;
    public static final AtomicBoolean providerPrepared = new AtomicBoolean(false);
    public static final AtomicBoolean adblockEnabled = new AtomicBoolean(false);

    public enum AdblockMode {
        SMART_MODE(0),
        SDK_ADBLOCK_MODE(1),
        TTWEBVIEW_ADBLOCK_MODE(2);

        private final int code;

        AdblockMode(int code) {
            this.code = code;
        }

        /**
         * Unknown codes, such as 5 or -1, fall back to SMART_MODE, so a bad setting value behaves
         * like the default.
         */
        public static AdblockMode getModeFromInt(int code) {

            if (code == AdblockMode.SMART_MODE.getCode()) {
                return SMART_MODE;
            } else if (code == AdblockMode.SDK_ADBLOCK_MODE.getCode()) {
                return SDK_ADBLOCK_MODE;
            } else if (code == AdblockMode.TTWEBVIEW_ADBLOCK_MODE.getCode()) {
                return TTWEBVIEW_ADBLOCK_MODE;
            } else {
                return SMART_MODE;
            }
        }

        public int getCode() {
            return code;
        }


    }

    public static void ensureProviderCreated() {
        WebViewLoadContext loadContext = WebViewLoadContext.getInstance();
        TTWebProviderWrapper providerWrapper = loadContext.webEngineLoader.getProviderWrapper();
        // A null wrapper skips provider creation without error.
        if (providerWrapper != null) {
            providerWrapper.ensureFactoryProviderCreated();
        }
    }

    public final boolean shouldBlockAds() {
        ensureProviderCreated();

        int targetMode = SettingsManager.getInstance().getInt("sdk_adblock_mode", AdblockMode.SMART_MODE.getCode());
        AdblockMode adblockMode = AdblockMode.getModeFromInt(targetMode);
        switch (adblockMode) {
            case SDK_ADBLOCK_MODE:
                return false;
            case SMART_MODE:
                // smart mode, default
                break;
            case TTWEBVIEW_ADBLOCK_MODE:
            default:
                return true;
        }
        String version = WebViewLoadContext.getInstance().getLoadVersion();
        String whiteList = SettingsManager.getInstance().getString("sdk_adblock_whitelist", "");
        try {
            // The whitelist is a regular expression that must match the whole loaded version
            // string, and a match turns ad blocking off. A pattern that fails to compile throws
            // PatternSyntaxException, which is caught below, and the checks go on.
            if (version.matches(whiteList)) {
                return false;
            }
        } catch (Exception e) {
            // an invalid whitelist pattern is ignored
        }

        // use the ttwebview adblock only when it is available
        if (WebViewLoadContext.isTtWebViewEngine()) {
            ISdkToGlueSdk113 feature = WebViewLoadContext.getInstance().webEngineLoader.sdkToGlue;
            // A null glue interface counts as unavailable.
            return feature != null && feature.isTTwebviewAdblockAvailable();
        }

        return false;
    }

    public boolean isAdblockEnabled() {
        synchronized (providerPrepared) {
            // call shouldBlockAds() when first call this method
            if (providerPrepared.compareAndSet(false, true)) {
                adblockEnabled.set(shouldBlockAds());
            }
            return adblockEnabled.get();
        }
    }
}
