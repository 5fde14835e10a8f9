/*
 * Read-side copy of the request delay settings for processes other than the main one. loadConfig
 * pulls the flags, the whitelist delay and both path lists from the MelveRen store, where
 * AppDelayManager.syncToMelveRen writes them. getDelayForPath then answers each request from these
 * in-memory copies. The constructor runs loadConfig once, and AppDelayManager.SyncReceiver runs it
 * again on every sync broadcast, so values change under running lookups. The concurrent
 * collections keep those lookups from failing while the lists are cleared and refilled.
 */
package app.melveren.sync;

import android.text.TextUtils;

import net.jalvovia.client.SsHttpCall;
import com.bytedance.ttnet.TTNetInit;

import account.api.job.ShareUtilsKt;
import app.dispatch.TncConfigManager;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDelayLocalConfig implements SsHttpCall.RequestThrottle {

    public final Set<String> whiteList = new CopyOnWriteArraySet<>();
    public final Map<String, Integer> blackList = new ConcurrentHashMap<>();
    public boolean enabled;
    public boolean useBlackList;
    public int delayTimeMs;

    public AppDelayLocalConfig() {
        loadConfig();
    }

    public static volatile AppDelayLocalConfig instance;

    /**
     * Double-checked lazy creation. The volatile field lets other threads see the fully built
     * object, whose constructor has already loaded the stored config.
     */
    public static AppDelayLocalConfig getInstance() {
        if (instance == null) {
            synchronized (AppDelayLocalConfig.class) {
                if (instance == null) {
                    instance = new AppDelayLocalConfig();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * URL delays come from TncConfigManager and do not depend on the lists held here.
     */
    @Override
    public int getDelayForUrl(String url, String tagKey) {
        return TncConfigManager.getInstance().getDelayTime(url, tagKey);
    }

    @Override
    public boolean hasDelayRules() {
        return !TncConfigManager.getInstance().delayRules.isEmpty();
    }

    @Override
    public int getDelayForPath(String s) {
        // In blacklist mode the result is the delay of the first key that is a prefix of the path.
        // For example, {"/feed":300} gives 300 for "/feed/list". ConcurrentHashMap has no fixed
        // order, so when keys overlap, any matching key may win. In whitelist mode the result is
        // delayTimeMs when the path matches the prefix set. With no match the result is 0.
        int delayMs = 0;

        if (useBlackList && blackList != null) {
            Iterator<String> iterator = blackList.keySet().iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                } else {
                    String path = iterator.next();
                    if (TextUtils.isEmpty(path)) continue;
                    if (s.startsWith(path)) {
                        Integer value = blackList.get(path);
                        delayMs = value == null ? 0 : value;
                        break;
                    }
                }
            }
        } else if (!useBlackList && ShareUtilsKt.matchesPrefixSet(s, whiteList)) {
            delayMs = delayTimeMs;
        }
        return delayMs;
    }

    public void loadConfig() {
        // A flag is on only when OooOO0 returns a number above 0.
        enabled = TTNetInit.getMelveRenDepend().OooOO0(TTNetInit.getMelveRenDepend().getContext(), "app_delay_enable", 0) > 0;
        useBlackList = TTNetInit.getMelveRenDepend().OooOO0(TTNetInit.getMelveRenDepend().getContext(), "app_delay_use_black_list", 0) > 0;
        delayTimeMs = TTNetInit.getMelveRenDepend().OooOO0(TTNetInit.getMelveRenDepend().getContext(), "app_delay_whitelist_delay_time", 0);
        String whitelist = TTNetInit.getMelveRenDepend().OooO0oo(TTNetInit.getMelveRenDepend().getContext(), "app_delay_white_list", "");
        if (whiteList != null) {
            // Clearing before refilling means an empty stored string leaves the list empty rather
            // than keeping older entries.
            whiteList.clear();
            if (!TextUtils.isEmpty(whitelist)) {
                // Entries are separated by ",", matching syncToMelveRen. split also drops trailing
                // empty strings.
                whiteList.addAll(Arrays.asList(whitelist.split(",")));
            }
        }
        String blacklist = TTNetInit.getMelveRenDepend().OooO0oo(TTNetInit.getMelveRenDepend().getContext(), "app_delay_black_list", "");
        if (blackList != null) {
            blackList.clear();
            if (!TextUtils.isEmpty(blacklist)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(blacklist);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // optInt turns a non-numeric value into 0, which getDelayForPath returns as no
                    // delay.
                    blackList.put(key, jsonObject.optInt(key));
                }
            }
        }
    }
}
