/*
 * Extracts extension params for each new http URL a context visits. process matches the URI
 * against the manager's address matchers and falls back to the bdwk_extension query parameter,
 * then parses the resulting JSON. Phase 0 also refreshes the global params, which later calls
 * reuse. Calls made before any phase 0 URL stop before building URL params.
 */
package ext.core.address;

import android.net.Uri;

import app.cpu.LynxMiscUtils;

import ext.core.Extension;
import ext.core.context.ContextMarker;
import ext.core.context.ExtendableContext;
import ext.core.context.Listener;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AddressProcessor {
    private static final String BDWK_EXTENSION = "bdwk_extension";
    public String lastUrl;
    public AddressParams urlParams;
    public AddressParams globalParams;
    public ContextMarker context;
    public Uri uri;

    public AddressProcessor(ContextMarker context) {
        this.context = context;
    }

    /**
     * lastUrl is set before parsing, so a repeat of a URL that failed to parse is still skipped;
     * the http prefix check also admits https.
     */
    public final void process(String url, int phase) {
        if (url == null || !url.startsWith("http") || url.equals(lastUrl)) {
            return; // 无效 URL 或与上次处理的 URL 相同
        }
        lastUrl = url; // 更新上次处理的 URL

        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            LynxMiscUtils.ensureWebxPrefix("AddressProcessor");
            return;
        }

        // 地址匹配处理
        String extensionConfig = null;
        // A null manager throws NullPointerException here, outside the try. HashSet order is
        // unspecified, so when several matchers match, which one wins is not fixed.
        HashSet<AddressParams.AddressMatcher> matchers = ((ExtendableContext) context).manager.handlers;
        if (matchers != null) {
            try {
                for (AddressParams.AddressMatcher matcher : matchers) {
                    extensionConfig = matcher.match(uri);
                    if (extensionConfig != null) {
                        break;
                    }
                }
            } catch (Exception e) {
                LynxMiscUtils.ensureWebxPrefix("AddressParam");
            }
        }

        // 获取 bdwk_extension 参数
        if (extensionConfig == null) {
            extensionConfig = uri.getQueryParameter(BDWK_EXTENSION);
        }

        // 初始阶段处理全局参数
        if (phase == 0) {
            // Global params accumulate across phase 0 calls: keys are added or replaced, never
            // removed.
            List<AddressParams.Param> params = AddressParams.parseParams(0, extensionConfig);
            if (globalParams == null) {
                globalParams = new AddressParams();
            }
            for (AddressParams.Param entry : params) {
                globalParams.params.put(entry.key, entry);
            }
        }

        if (globalParams == null) {
            LynxMiscUtils.ensureWebxPrefix("AddressProcessor");
            return; // 全局参数为空
        }

        // 处理 URL 参数
        List<AddressParams.Param> params = AddressParams.parseParams(1, extensionConfig);
        if (urlParams == null) {
            urlParams = new AddressParams();
        } else {
            // Cleared on each URL, so URL params from one address never leak into the next.
            urlParams.params.clear();
        }
        for (AddressParams.Param entry : params) {
            urlParams.params.put(entry.key, entry);
        }

        // 合并 URL 参数和全局参数
        for (Map.Entry<String, AddressParams.Param> entry : globalParams.params.entrySet()) {
            if (!urlParams.params.containsKey(entry.getKey())) {
                urlParams.params.put(entry.getKey(), entry.getValue());
            }
        }

        // 检查 URL 参数是否为空
        if (urlParams == null || urlParams.params.isEmpty()) {
            return; // URL 参数为空
        }

        // 遍历当前上下文中的扩展
        for (Listener extension : ((ExtendableContext) context).extensions) {
            if (extension instanceof Extension) {
                Extension ext = (Extension) extension;

            }
        }
    }
}
