/*
 * Retry listener that runs at the start of each attempt and drops packages from the chain's
 * update-package list. A package is dropped when its channel appears in a JSON file bundled in the
 * app assets. The first check loads that file's channel names into ChannelRegistry under a
 * class-wide lock. After that, every filter instance only compares strings. Packages with no
 * channel, or a host with no context, are kept.
 */
package gecko.debug.filter;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.bytedance.geckox.model.UpdatePackage;

import app.retry.Chain;
import app.retry.Interceptor;
import app.retry.listener.RetryListener;
import j.g.gecko.GeckoConfig2;
import gecko.debug.task.UpdatePackageType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class ChannelFilter extends RetryListener {

    /**
     * Supplies the Android context used to read assets; a null host keeps every package.
     */
    public final GeckoConfig2 host;

    public ChannelFilter(GeckoConfig2 host) {
        this.host = host;
    }

    // Drops packages whose channel is listed in the bundled internal packages file.
    @Override
    @SuppressWarnings("unchecked")
    public <T> void onAttemptStart(Chain<T> chain, Interceptor interceptor) {
        // The cast assumes the UpdatePackageType output is a list of UpdatePackage. Removal goes
        // through the iterator, so the loop does not hit a concurrent modification.
        List<UpdatePackage> pkgs = (List<UpdatePackage>) chain.getOutputForType(UpdatePackageType.class);
        Iterator<UpdatePackage> iterator = pkgs.iterator();
        while (iterator.hasNext()) {
            if (interceptChannel(iterator.next(), host)) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns true when the package should be dropped. A null package, null host, null context or
     * empty channel each return false before any asset is read.
     */
    private boolean interceptChannel(UpdatePackage updatePackage, GeckoConfig2 host) {
        if (updatePackage != null && host != null) {
            String channel = updatePackage.getChannel();

            Context context = host.context;
            if (context == null) {
                return false;
            }
            if (TextUtils.isEmpty(channel)) {
                return false;
            }
            // the internal channel list is read from the assets only once
            synchronized (ChannelRegistry.class) {
                if (!ChannelRegistry.channelsLoaded) {
                    // The flag is set before reading, so a missing or unreadable file is not tried
                    // again. Whatever was loaded by then is all the filter ever uses.
                    ChannelRegistry.channelsLoaded = true;
                    try {
                        // The folder is listed first, so a missing file is skipped without trying
                        // to open it.
                        String[] list = context.getAssets().list("cony_gecko_resource");
                        boolean hasFile = false;
                        if (list != null && list.length > 0) {
                            int len = list.length;
                            for (int i = 0; i < len; i++) {
                                String file = list[i];
                                if (file.equals("gecko_internal_packages.json")) {
                                    hasFile = true;
                                }
                            }
                        }
                        if (hasFile) {
                            AssetManager mAssetManager = context.getAssets();
                            InputStream inputStream = null;
                            try {
                                inputStream = mAssetManager.open("cony_gecko_resource" + File.separator + "gecko_internal_packages.json");
                                String text = null;
                                if (inputStream != null) {
                                    StringBuilder sb = new StringBuilder();
                                    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                                    String str;
                                    // Lines are joined without separators; JSON never needs
                                    // whitespace between tokens, so the result still parses.
                                    while ((str = br.readLine()) != null) {
                                        sb.append(str);
                                    }
                                    text = sb.toString();
                                }
                                // The expected shape is a top-level object whose values are
                                // objects holding a string "channel". For example,
                                // {"a":{"channel":"x"}} adds x.
                                JSONObject jsonObject = new JSONObject(text);
                                Iterator<String> keys = jsonObject.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    // A value of the wrong type throws here. The catch below ends
                                    // loading but keeps the channels already added.
                                    JSONObject c = (JSONObject) jsonObject.get(key);
                                    String channel0 = (String) c.get("channel");
                                    ChannelRegistry.channels.add(channel0);
                                }
                            } catch (Throwable t) {
                            } finally {
                                // The stream is closed even when parsing failed.
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        // Only a failure to list the asset folder reaches here; open and parse
                        // errors are caught inside.
                        e.printStackTrace();
                    }
                }
            }
            // An exact, case-sensitive match against any loaded channel drops the package.
            for (String internalChannel : ChannelRegistry.channels) {
                if (TextUtils.equals(channel, internalChannel)) {
                    return true;
                }
            }
        }
        return false;
    }

}
