package webview.adblock;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebViewFactoryProvider;

import app.ext.web.core.env.WebViewPackages;
import app.net.probe.PluginInstallUtils;
import app.net.probe.WebViewLogger;

import com.bytedance.lynx.webview.glue.TTWebProviderWrapper;
import com.bytedance.lynx.webview.glue.sdk113.ISdkToGlueSdk113;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The web kernel's library loader: decides whether this process uses the downloaded kernel
 * ("TTWebView", a package kept under webview_bytedance/&lt;md5&gt;_md5/) or the system WebView
 * ("SystemWebView"), and holds the choice in the three shared load values.
 */
public class DownloadConfig {

    public static final String ENGINE_TTWEBVIEW = "TTWebView";
    public static final String ENGINE_SYSTEM = "SystemWebView";
    /** The so version reported for the system WebView. */
    public static final String SYSTEM_SO_VERSION = "0620010001";

    /** The engine this process loads, its package md5 and its so version. */
    public static final AtomicReference<String> loadEngine = new AtomicReference<>(ENGINE_SYSTEM);
    public static final AtomicReference<String> loadMd5 = new AtomicReference<>("");
    public static final AtomicReference<String> loadSoVersion = new AtomicReference<>(SYSTEM_SO_VERSION);

    /** The kernel's glue interface, once a kernel that offers one is loaded. */
    public volatile ISdkToGlueSdk113 sdkToGlue;

    /** The WebView provider of the loaded engine, once created. */
    public volatile WebViewFactoryProvider provider;

    /** Wraps the deferred start of the engine; set by hookProvider. */
    public volatile TTWebProviderWrapper providerWrapper;

    public volatile Context processContext;

    /** Handed to WebViewLoadTask, which runs when the engine has loaded. */
    public interface LoadCallback {
    }

    /** Receives the engine chosen for this process (see syncProcessState). */
    public interface SoVersionListener {
        void onSoVersionResult(String loadEngine, String loadSoVersion, String md5);
    }

    public static String getEngineName() {
        return loadEngine.get();
    }

    public TTWebProviderWrapper getProviderWrapper() {
        return this.providerWrapper;
    }

    /**
     * The downloaded package md5 can be loaded: it is the package that was downloaded, a so version
     * is known for it, and its unpacked dex is on disk.
     */
    public boolean checkLocalSo(String md5, String downloadMd5, String soVersion) {
        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(soVersion) || !md5.equals(downloadMd5)) {
            WebViewLogger.logDebug("checkLocalSo: no downloaded package for md5 " + md5);
            return false;
        }
        return new File(PluginInstallUtils.getDexPath(md5)).exists();
    }

    /**
     * soVersion names a downloaded kernel: it is set, belongs to a package, and is not the version
     * form of the system WebView (WebViewPackages.isSpecialUid).
     */
    public boolean isSoVersionValid(String md5, String soVersion) {
        return !TextUtils.isEmpty(md5) && !TextUtils.isEmpty(soVersion) && !WebViewPackages.isSpecialUid(soVersion);
    }

    /**
     * Publishes the engine chosen for this process through LoadStateSetter into the shared load
     * values. Fails (false) when no engine is named.
     */
    public boolean syncProcessState(String engine, String md5, String soVersion) {
        if (TextUtils.isEmpty(engine)) {
            return false;
        }
        SoVersionListener listener = new LoadStateSetter(this);
        listener.onSoVersionResult(engine, soVersion == null ? "" : soVersion, md5 == null ? "" : md5);
        return true;
    }

    /**
     * True while the downloaded kernel is switched off after a crash ("enabled" false in the
     * kernel prefs; the load context turns it back on 24 hours after the first crash).
     */
    public boolean isDisabledByCrash() {
        return !WebViewLoadContext.getInstance().getSharedPrefs().prefs.getBoolean("enabled", true);
    }

    /**
     * md5 is the package that was unpacked last and its dex is on disk.
     */
    public boolean checkMd5(Context context, String md5) {
        if (TextUtils.isEmpty(md5)) {
            return false;
        }
        String decompressed = WebViewLoadContext.getInstance().getSharedPrefs().getDecompressMd5();
        return md5.equals(decompressed) && new File(PluginInstallUtils.getDexPath(md5)).exists();
    }

    public boolean isProviderAvailable() {
        return getProvider() != null;
    }

    /**
     * The WebView provider: the one already set, or the system's (android.webkit.WebViewFactory,
     * a hidden class reached by reflection). Null when none can be created.
     */
    public WebViewFactoryProvider getProvider() {
        WebViewFactoryProvider current = this.provider;
        if (current != null) {
            return current;
        }
        synchronized (this) {
            if (this.provider == null) {
                try {
                    Class<?> factory = Class.forName("android.webkit.WebViewFactory");
                    Method getProvider = factory.getDeclaredMethod("getProvider");
                    getProvider.setAccessible(true);
                    this.provider = (WebViewFactoryProvider) getProvider.invoke(null);
                } catch (Throwable e) {
                    WebViewLogger.logInfo("LibraryLoader", "getProvider error:" + e);
                }
            }
            return this.provider;
        }
    }

    /**
     * Defers the engine's start (startTask) behind a provider wrapper: it runs once, either on the
     * load context's single thread as an early load, or when a caller first needs the provider
     * (AdblockController.ensureProviderCreated), whichever comes first.
     */
    public boolean hookProvider(Runnable startTask) {
        if (startTask == null) {
            return false;
        }
        final TTWebProviderWrapper wrapper = new TTWebProviderWrapper(startTask);
        this.providerWrapper = wrapper;
        WebViewLoadContext.postSingle(new Runnable() {
            @Override
            public void run() {
                wrapper.ensureFactoryProviderCreated();
            }
        });
        return true;
    }

    /**
     * Sandboxed (renderer) and privileged (GPU) processes choose no engine: they run the one their
     * host process chose; only the process context is kept.
     */
    public void initProcess(Context context) {
        this.processContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        WebViewLogger.logDebug("LibraryLoader initProcess, engine " + loadEngine.get());
    }
}
