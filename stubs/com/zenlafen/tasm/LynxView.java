// Stand-in for the view of the Lynx engine (com.zenlafen.tasm here; not served by any registry):
// the Android view a Lynx template is rendered into. There is no renderer and no JS runtime here:
// the view keeps the template url, its data and global props, fetches a template url through the
// builder's template provider, and tells its view clients (j.n.h.p_2) how the load went. Global
// events sent to the page are kept in order, since no script runs to receive them. A template's
// call of a native module (callModule) builds the registered module on a LynxContext of the view,
// as the engine does, and invokes the named method.
package com.zenlafen.tasm;

import android.content.Context;
import android.widget.FrameLayout;

import app.lynxkit.core.theme.LynxTheme;
import com.zenlafen.react.bridge.JavaOnlyArray;
import j.n.h.h_2;
import j.n.h.o_2;
import j.n.h.p_2;
import template.loader.TemplateLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LynxView extends FrameLayout {
    /** Error code told to clients when a template has no bytes or could not be fetched. */
    public static final int ERROR_LOAD_TEMPLATE = 103;

    private final LynxViewBuilder builder;
    private final List<LynxViewClient> clients = new CopyOnWriteArrayList<>();
    private String templateUrl;
    private TemplateData data = TemplateData.empty();
    private TemplateData globalProps;
    private LynxTheme theme;
    private float fontScale = 1f;
    private boolean foreground = true;
    private boolean destroyed;
    /** Global events sent to the page, each as {name, params}. */
    public final List<Object[]> globalEvents = new ArrayList<>();

    public LynxView(Context context) {
        this(context, new LynxViewBuilder());
    }

    public LynxView(Context context, LynxViewBuilder builder) {
        super(context);
        this.builder = builder;
    }

    public void addLynxViewClient(LynxViewClient client) {
        if (client != null && !clients.contains(client)) {
            clients.add(client);
        }
    }

    public void removeLynxViewClient(LynxViewClient client) {
        clients.remove(client);
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    /** The page version a template declares; the stand-in decodes no template, so it is empty. */
    public String getPageVersion() {
        return "";
    }

    public TemplateData getTemplateData() {
        return data;
    }

    public TemplateData getGlobalProps() {
        return globalProps;
    }

    public void setGlobalProps(TemplateData props) {
        globalProps = props;
    }

    public void setTheme(LynxTheme theme) {
        this.theme = theme;
    }

    public LynxTheme getTheme() {
        return theme;
    }

    public void updateFontScacle(float scale) {
        fontScale = scale;
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** Fetches url through the builder's template provider, then renders what it gives. */
    public void renderTemplateUrl(final String url, final TemplateData initData) {
        templateUrl = url;
        TemplateLoader provider = builder instanceof o_2 ? ((o_2) builder).OooO00o : null;
        if (provider == null) {
            loadFailed(url, "no template provider");
            return;
        }
        provider.loadTemplate(url, new TemplateLoader.TemplateCallback() {
            @Override
            public void onSuccess(byte[] template) {
                renderTemplateWithBaseUrl(template, initData, url);
            }

            @Override
            public void onError(String msg) {
                loadFailed(url, msg);
            }
        });
    }

    public void renderTemplateUrl(String url, Map<String, Object> initData) {
        renderTemplateUrl(url, TemplateData.fromMap(initData));
    }

    public void renderTemplateUrl(String url, String initData) {
        renderTemplateUrl(url, TemplateData.fromString(initData));
    }

    /** Takes the template's bytes and data; clients hear page start, load success and first screen. */
    public void renderTemplateWithBaseUrl(byte[] template, TemplateData initData, String url) {
        if (destroyed) {
            return;
        }
        templateUrl = url;
        if (template == null || template.length == 0) {
            loadFailed(url, "template is empty");
            return;
        }
        data = TemplateData.empty();
        data.OooOO0(initData);
        for (LynxViewClient client : clients) {
            if (client instanceof p_2) {
                ((p_2) client).OooOO0O(url);
            }
        }
        for (LynxViewClient client : clients) {
            if (client instanceof p_2) {
                ((p_2) client).OooOo0();
                ((p_2) client).OooO();
                ((p_2) client).OooO0o();
            }
        }
    }

    public void renderTemplateWithBaseUrl(byte[] template, Map<String, Object> initData, String url) {
        renderTemplateWithBaseUrl(template, TemplateData.fromMap(initData), url);
    }

    public void renderTemplateWithBaseUrl(byte[] template, String initData, String url) {
        renderTemplateWithBaseUrl(template, TemplateData.fromString(initData), url);
    }

    /** Merges data into the page's data; clients hear a page update. */
    public void updateData(TemplateData update) {
        if (destroyed) {
            return;
        }
        data.OooOO0(update);
        for (LynxViewClient client : clients) {
            if (client instanceof p_2) {
                ((p_2) client).OooOO0o();
            }
        }
    }

    public void updateData(Map<String, Object> update) {
        updateData(TemplateData.fromMap(update));
    }

    public void updateData(String update) {
        updateData(TemplateData.fromString(update));
    }

    public void sendGlobalEvent(String name, JavaOnlyArray params) {
        if (!destroyed) {
            globalEvents.add(new Object[]{name, params});
        }
    }

    public void onEnterForeground() {
        foreground = true;
    }

    public void onEnterBackground() {
        foreground = false;
    }

    /**
     * What a template's script does with NativeModules[name][method](args): the module registered
     * under name is built on a LynxContext of this view (with its registration param, when its
     * constructor takes one) and the method with as many parameters as args is invoked.
     */
    public Object callModule(String name, String method, Object... args) throws Exception {
        LynxViewBuilder.ModuleEntry entry = builder.modules.get(name);
        if (entry == null) {
            throw new IllegalArgumentException("no native module " + name);
        }
        com.zenlafen.tasm.behavior.LynxContext context = new com.zenlafen.tasm.behavior.LynxContext(getContext());
        Object module;
        try {
            module = entry.moduleClass.getConstructor(com.zenlafen.tasm.behavior.LynxContext.class, Object.class)
                    .newInstance(context, entry.param);
        } catch (NoSuchMethodException e) {
            module = entry.moduleClass.getConstructor(com.zenlafen.tasm.behavior.LynxContext.class).newInstance(context);
        }
        for (java.lang.reflect.Method candidate : entry.moduleClass.getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                return candidate.invoke(module, args);
            }
        }
        throw new IllegalArgumentException("no method " + method + " on native module " + name);
    }

    /** Clients hear the view go; nothing is rendered or sent after this. */
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        for (LynxViewClient client : clients) {
            if (client instanceof p_2) {
                ((p_2) client).OooO0OO();
            }
        }
        clients.clear();
        removeAllViews();
    }

    private void loadFailed(String url, String msg) {
        h_2 error = new h_2(ERROR_LOAD_TEMPLATE, "load template failed: " + url + ": " + msg);
        for (LynxViewClient client : clients) {
            if (client instanceof p_2) {
                ((p_2) client).OooO0oo(error.OooO00o());
                ((p_2) client).OooOOO(error);
            }
        }
    }
}
