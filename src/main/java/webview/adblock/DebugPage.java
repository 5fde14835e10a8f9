/*
 * Builds a debug settings panel that inflates a layout and shows SDK, engine and so-md5 info. It
 * mirrors per-process feature flags into switches and writes changes back to preferences, using
 * keys built from the current process name. A master debug switch decides whether the eleven
 * feature switches can be toggled, and each change of it reloads their checked state. The pull
 * button registers settingsListener on the shared AdblockRefresher callback list and enqueues an
 * HTTP settings request. The listener compares the fetched so version code with the stored one,
 * starts a kernel download when they differ, then removes itself from the list.
 */
package webview.adblock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.net.probe.LoadTraceSupport;
import app.net.probe.NetworkTypeProvider;
import app.net.probe.ProcessNameUtil;
import app.net.probe.WebViewLogger;
import app.net.probe.http.HttpAdapter;
import app.net.probe.http.HttpRequest;
import app.net.probe.http.HttpResponseDispatcher;
import app.util.CommonUtils;

import com.bytedance.android.pi.R;
import com.bytedance.lynx.webview.internal.AppInfo;

import java.lang.ref.WeakReference;
import java.util.Objects;

import webview.sdk.SoVersionConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugPage extends FrameLayout {
    public Switch useTtwebviewSwitch;
    public Switch renderProcessSwitch;
    public Switch warmUpSwitch;
    public Switch renderInBrowserSwitch;
    public Switch selectMenuSwitch;
    public Switch warmUpRenderHostSwitch;
    public Switch clampHeapSwitch;
    public Switch unmapWebviewSwitch;
    public Switch mediaTtmpSwitch;
    public Switch uploadEventSwitch;
    public Switch uploadDataSwitch;
    public Switch useOnlineSoSwitch;
    /**
     * Held weakly so that toasts posted later do not keep the context alive; showToast does
     * nothing once it has been cleared.
     */
    public WeakReference<Context> contextRef;
    public DebugSettings settings;
    /**
     * The process name, used as the prefix of every preference key this page reads or writes, so
     * each process keeps its own flags.
     */
    public String prefsName;
    /**
     * Single-shot listener: the pull button adds it to the refresher's callback list and onSuccess
     * removes it again.
     */
    public AdblockRefresher.SettingsCallback settingsListener;

    @SuppressLint("SetTextI18n")
    public DebugPage(Context context) {
        super(context);
        this.settings = DebugSettings.getInstance();
        this.contextRef = new WeakReference(context);
        // Must be set before any switch state is loaded, because every key is built from it.
        this.prefsName = ProcessNameUtil.getProcessName(context);
        LayoutInflater.from(context).inflate(R.layout.sdk_debug_page, this);
        Switch enableSwitch = (Switch) this.findViewById(R.id.enable_debug);
        TextView versionInfo = (TextView) this.findViewById(R.id.version_info);
        this.useTtwebviewSwitch = (Switch) this.findViewById(R.id.use_ttwebview);
        this.renderProcessSwitch = (Switch) this.findViewById(R.id.render_process);
        this.warmUpSwitch = (Switch) this.findViewById(R.id.warm_up);
        this.renderInBrowserSwitch = (Switch) this.findViewById(R.id.render_in_browser);
        this.selectMenuSwitch = (Switch) this.findViewById(R.id.select_menu);
        this.warmUpRenderHostSwitch = (Switch) this.findViewById(R.id.warm_up_render_process_host);
        this.clampHeapSwitch = (Switch) this.findViewById(R.id.clamp_heap);
        this.unmapWebviewSwitch = (Switch) this.findViewById(R.id.unmap_webview_reserved);
        this.mediaTtmpSwitch = (Switch) this.findViewById(R.id.media_ttmp);
        this.uploadEventSwitch = (Switch) this.findViewById(R.id.upload_event);
        this.uploadDataSwitch = (Switch) this.findViewById(R.id.upload_data);
        this.useOnlineSoSwitch = (Switch) this.findViewById(R.id.use_online_so);
        Button rebootButton = (Button) this.findViewById(R.id.reboot);
        Button pullTtwebviewButton = (Button) this.findViewById(R.id.pull_ttwebview);

        // The stored state is applied before the listener is attached, so this initial setChecked
        // does not write the value back.
        boolean debugEnabled = this.settings.getDebugBoolean(this.prefsName, "enable_debug", false);
        enableSwitch.setChecked(debugEnabled);
        this.setSwitchesEnabled(enableSwitch.isChecked());

        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
                DebugSettings settings = DebugPage.this.settings;
                String prefsName = DebugPage.this.prefsName;
                // Persisted with apply(), so the write happens asynchronously and does not block
                // the click.
                settings.prefs.edit().putBoolean(settings.buildKey(prefsName, "enable_debug"), isChecked).apply();
                DebugPage.this.setSwitchesEnabled(isChecked);
            }
        });

        String engineType = WebViewLoadContext.isTtWebViewEngine() ? "TTWebView" : "System WebView";
        String version = WebViewLoadContext.getInstance().getLoadVersion();
        String md5 = SettingsManager.getInstance().getString("sdk_upto_so_md5", "");
        // For example, this yields three lines such as "SDK version : X", "TTWebView : V" and "md5
        // : M"; the md5 part stays blank when no md5 has been stored.
        String infoText = String.format("SDK version : %s\n%s : %s\nmd5 : %s", SoVersionConfig.versionName, engineType, version, md5);
        versionInfo.setText(infoText);

        // These use click listeners rather than checked-change listeners, so the setChecked calls
        // in applySwitchStates never trigger a write; only a user tap stores a value.
        this.bindFeatureSwitch(this.useTtwebviewSwitch, FeatureKey.ENABLE_USE_TTWEBVIEW);
        this.bindFeatureSwitch(this.renderProcessSwitch, FeatureKey.ENABLE_RENDER_PROCESS);
        this.bindFeatureSwitch(this.warmUpSwitch, FeatureKey.ENABLE_WARMUP);
        this.bindFeatureSwitch(this.renderInBrowserSwitch, FeatureKey.ENABLE_RENDER_IN_BROWSER);
        this.bindFeatureSwitch(this.selectMenuSwitch, FeatureKey.ENABLE_SELECT_MENU);
        this.bindFeatureSwitch(this.warmUpRenderHostSwitch, FeatureKey.ENABLE_WARMUP_RENDERPROCESSHOST);
        this.bindFeatureSwitch(this.clampHeapSwitch, FeatureKey.ENABLE_CLAMP_JVM_HEAP);
        this.bindFeatureSwitch(this.unmapWebviewSwitch, FeatureKey.ENABLE_UNMAP_WEBVIEW_RESERVED);
        this.bindFeatureSwitch(this.mediaTtmpSwitch, FeatureKey.ENABLE_MEDIA_TTMP);
        this.bindFeatureSwitch(this.uploadEventSwitch, FeatureKey.ENABLE_UPLOAD_EVENT);
        this.bindFeatureSwitch(this.uploadDataSwitch, FeatureKey.ENABLE_UPLOAD_DATA);
        // Loads each switch from SettingsManager after the click handlers are bound.
        this.applySwitchStates();
        rebootButton.setOnClickListener(new RebootListener(this, context));
        final AdblockRefresher refresher = AdblockRefresher.getInstance();

        this.settingsListener = new AdblockRefresher.SettingsCallback() {
            @Override
            public void onSuccess(JSONObject json, boolean fromCache) {
                WebViewLoadContext loadCtx = WebViewLoadContext.getInstance();
                String currentVersion = loadCtx.getSharedPrefs().getSoVersionCode();
                String newVersion;
                try {
                    // getString throws when the key is absent; the early return then shows the
                    // error and leaves this listener registered.
                    newVersion = json.getString("sdk_upto_so_versioncode");
                } catch (JSONException e) {
                    DebugPage.this.showToast(CommonUtils.newBuilderWithText("读取配置出错:").append(e.toString()).toString());
                    return;
                }

                // A matching version only shows a toast; a different version starts the download
                // and sets the update flag.
                if (currentVersion.equals(newVersion)) {
                    DebugPage.this.showToast("已经是最新版本。");
                } else {
                    DebugPage.this.showToast("开始下载内核。");
                    loadCtx = WebViewLoadContext.getInstance();
                    loadCtx.getSharedPrefs().startDownload();
                    SettingsManager.getInstance().setSoUpdateFlag(true);
                }

                // Removing itself means a later settings refresh will not repeat the toast or the
                // download unless the pull button is pressed again.
                AdblockRefresher.CallbackList callbackList = AdblockRefresher.getInstance().callbacks;
                if (callbackList != null) {
                    synchronized (callbackList) {
                        callbackList.listeners.remove(this);
                    }
                }
            }

            @Override
            public void onError(JSONObject json, Integer errorCode, boolean fromCache) {
                WebViewLogger.logInfo("lynx settings: should never arrives here");
                throw new IllegalAccessError("should never arrives here");
            }
        };

        SettingsManager settings = SettingsManager.getInstance();
        // Queued in SettingsManager.pendingTasks under that object's lock; this page does not run
        // it itself.
        Runnable onDownloadComplete = new Runnable() {
            public void run() {
                showToast("下载完成。");
            }
        };
        Objects.requireNonNull(settings);
        synchronized (settings) {
            settings.pendingTasks.add(onDownloadComplete);
        }

        // The app identity is built only once; if no app info is available it stays null, and the
        // pull button then sends no request.
        if (refresher.builder == null) {
            refresher.builder = this.getBuilder();
        }

        pullTtwebviewButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Because the checked-change listener below is attached by the time this runs,
                // this also stores enforce_pull_so as true.
                DebugPage.this.useOnlineSoSwitch.setChecked(true);
                Toast.makeText(DebugPage.this.getContext(), "检查线上内核配置。", Toast.LENGTH_SHORT).show();

                AdblockRefresher.SettingsCallback LYNX_SETTINGS_CALLBACK = DebugPage.this.settingsListener;
                AdblockRefresher.CallbackList callbackList = refresher.callbacks;
                // The listener is added under the list's own lock, the same lock onSuccess uses to
                // remove it; nothing is registered when the list is null.
                if (callbackList != null && LYNX_SETTINGS_CALLBACK != null) {
                    synchronized (callbackList) {
                        callbackList.listeners.add(LYNX_SETTINGS_CALLBACK);
                    }
                }

                // After fetchSettings, a direct HTTP request is also enqueued, but only when both
                // the callback list and the identity exist.
                refresher.fetchSettings(null);
                if (refresher.callbacks != null) {
                    AdblockRefresher.AppIdentity builder = refresher.builder;
                    if (builder != null) {
                        // The built URL is also kept in the static requestUrl field.
                        String url = AdblockRefresher.requestUrl = builder.buildRequestUrl();
                        AdblockRefresher.CallbackList requestCallbacks = refresher.callbacks;
                        HttpRequest request = new HttpRequest(url);
                        HttpResponseDispatcher dispatcher = new HttpResponseDispatcher();
                        // The dispatcher is given the same callback list, so the response reaches
                        // settingsListener through it.
                        dispatcher.callbackList = requestCallbacks;
                        ((HttpAdapter) NetworkTypeProvider.getAdapter()).enqueue(request, dispatcher);
                    }
                }
            }
        });
        // Set before the listener is attached, so loading the stored value does not write it back.
        this.useOnlineSoSwitch.setChecked(DebugSettings.getInstance().isEnforcePullSo());
        this.useOnlineSoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
                CommonUtils.putBooleanPref(DebugSettings.getInstance().prefs, "enforce_pull_so", isChecked);
            }
        });
    }

    /**
     * Builds the request identity from the load listener's AppInfo, copying its app id, channel,
     * update version code and device id. It returns null when the refresher already has a builder,
     * when no listener adapter is registered, or when that adapter has no AppInfo.
     */
    private AdblockRefresher.AppIdentity getBuilder() {
        if (AdblockRefresher.getInstance().builder == null) {
            AppInfoSource source = WebViewLoadContext.getLoadListenerAdapter();
            if (source != null) {
                InitSettingEvent hasAppInfo = InitSettingEvent.InitSetting_has_appInfo;
                StringBuffer traceBuffer = LoadTraceSupport.traceBuffer;
                AppInfo info = source.getAppInfo();
                if (info != null) {
                    InitSettingEvent hasMiniAppInfo = InitSettingEvent.InitSetting_has_miniappInfo;
                    String appId = info.getAppId();
                    String channel = info.getChannel();
                    String versionCode = info.getUpdateVersionCode();
                    String deviceId = info.getDeviceId();
                    AdblockRefresher.AppIdentity builder = new AdblockRefresher.AppIdentity();
                    builder.appId = appId;
                    builder.channel = channel;
                    builder.updateVersionCode = versionCode;
                    builder.deviceId = deviceId;
                    return builder;
                }
            }
        }

        return null;
    }

    /**
     * Each switch is read with SettingsManager.getBooleanFor using the process name and the
     * feature's integer value, and is unchecked when nothing is stored.
     */
    public final void applySwitchStates() {
        this.loadSwitchState(this.useTtwebviewSwitch, FeatureKey.ENABLE_USE_TTWEBVIEW);
        this.loadSwitchState(this.renderProcessSwitch, FeatureKey.ENABLE_RENDER_PROCESS);
        this.loadSwitchState(this.warmUpSwitch, FeatureKey.ENABLE_WARMUP);
        this.loadSwitchState(this.renderInBrowserSwitch, FeatureKey.ENABLE_RENDER_IN_BROWSER);
        this.loadSwitchState(this.selectMenuSwitch, FeatureKey.ENABLE_SELECT_MENU);
        this.loadSwitchState(this.warmUpRenderHostSwitch, FeatureKey.ENABLE_WARMUP_RENDERPROCESSHOST);
        this.loadSwitchState(this.clampHeapSwitch, FeatureKey.ENABLE_CLAMP_JVM_HEAP);
        this.loadSwitchState(this.unmapWebviewSwitch, FeatureKey.ENABLE_UNMAP_WEBVIEW_RESERVED);
        this.loadSwitchState(this.mediaTtmpSwitch, FeatureKey.ENABLE_MEDIA_TTMP);
        this.loadSwitchState(this.uploadEventSwitch, FeatureKey.ENABLE_UPLOAD_EVENT);
        this.loadSwitchState(this.uploadDataSwitch, FeatureKey.ENABLE_UPLOAD_DATA);
    }

    /**
     * Only changes whether the switches can be toggled, then reloads their checked state from
     * storage.
     */
    public void setSwitchesEnabled(boolean enabled) {
        this.useTtwebviewSwitch.setEnabled(enabled);
        this.renderProcessSwitch.setEnabled(enabled);
        this.warmUpSwitch.setEnabled(enabled);
        this.renderInBrowserSwitch.setEnabled(enabled);
        this.selectMenuSwitch.setEnabled(enabled);
        this.warmUpRenderHostSwitch.setEnabled(enabled);
        this.clampHeapSwitch.setEnabled(enabled);
        this.unmapWebviewSwitch.setEnabled(enabled);
        this.mediaTtmpSwitch.setEnabled(enabled);
        this.uploadEventSwitch.setEnabled(enabled);
        this.uploadDataSwitch.setEnabled(enabled);
        this.applySwitchStates();
    }

    /**
     * Posts to the main thread so it can be called from callbacks running elsewhere, and it is
     * skipped silently if the context has been collected.
     */
    public void showToast(final String message) {
        WebViewLoadContext.postToMainThread(new Runnable() {
            public void run() {
                Context ctx = contextRef.get();
                if (ctx != null) {
                    Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public final void loadSwitchState(Switch switchView, FeatureKey feature) {
        int key = feature.value();
        // Unset flags read as false, so a fresh process shows every switch off.
        boolean state = SettingsManager.getInstance().getBooleanFor(this.prefsName, key, false);
        switchView.setChecked(state);
    }

    /**
     * The key is "process_feature" followed by the feature value, so a feature value of 3 gives
     * "process_feature3", prefixed through buildKey with the process name.
     */
    public final void bindFeatureSwitch(Switch switchView, FeatureKey feature) {
        final int featureValue = feature.value();
        switchView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // By the time onClick runs the switch has already toggled, so this is the new
                // state.
                boolean isChecked = ((Switch) v).isChecked();
                DebugSettings settings = DebugPage.this.settings;
                String prefsName = DebugPage.this.prefsName;
                String featureKey = "process_feature" + featureValue;
                settings.prefs.edit().putBoolean(settings.buildKey(prefsName, featureKey), isChecked).apply();
            }
        });
    }
}
