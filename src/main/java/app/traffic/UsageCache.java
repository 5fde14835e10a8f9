/*
 * Accumulates per-business data usage in memory, split by source. Each recordUsage call adds the
 * amount to the all-time map, to the total map, and to exactly one of four maps chosen by Wi-Fi
 * versus other network and foreground versus background. Maps are created lazily, so they stay
 * null until something is recorded. Each map value is a BizUsage that keeps per-source sums with
 * their total and can render itself as JSON, filtered by a threshold.
 */
package app.traffic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import j.g.monitor.ApmConfig;
import app.apm.util.NetworkUtils;
import app.apm.util.TopK;
import apm.registry.ServiceRegistry;
import apm.registry.lifecycle.LifecycleMonitor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsageCache {
    public volatile long lastUpdate;
    public boolean enabled;
    public Map<String, BizUsage> bizUsageAll;
    public Map<String, BizUsage> bizUsageWifiBg;
    public Map<String, BizUsage> bizUsageWifiFg;
    public Map<String, BizUsage> bizUsageCellBg;
    public Map<String, BizUsage> bizUsageCellFg;
    public Map<String, BizUsage> bizUsageTotal;
    public TopK<EventSender> listeners;
    public double sizeLimit = 102400.0D;

    /**
     * The listener argument is ignored, and every map starts out null.
     */
    public UsageCache(UsageCountListener listener) {
    }

    /**
     * A null or empty biz returns without recording anything. Otherwise the network and foreground
     * state are read at call time, so each usage lands in the bucket that matches that moment.
     */
    public void recordUsage(String biz, long usage, String source) {
        if (!TextUtils.isEmpty(biz)) {
            Context context = ApmConfig.appContext;
            int stateWifi = NetworkUtils.state;
            boolean wifi = false;
            try {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                // Only an available active network of TYPE_WIFI counts as Wi-Fi. No network, an
                // unavailable one, or any exception while querying leaves wifi false, so the usage
                // is filed under the cellular buckets.
                wifi = info != null && info.isAvailable() && ConnectivityManager.TYPE_WIFI == info.getType();
            } catch (Exception ignored) {
            }

            // Without a registered LifecycleMonitor the app is treated as being in the background.
            LifecycleMonitor monitor = ServiceRegistry.getInstance(LifecycleMonitor.class);
            boolean foreground = false;
            if (monitor != null) {
                foreground = monitor.isForeground();
            }

            BizUsage bizUsage;
            if (this.bizUsageAll == null) {
                this.bizUsageAll = new HashMap();
            }

            if (this.bizUsageWifiBg == null) {
                this.bizUsageWifiBg = new HashMap();
            }

            if (this.bizUsageWifiFg == null) {
                this.bizUsageWifiFg = new HashMap();
            }

            if (this.bizUsageCellBg == null) {
                this.bizUsageCellBg = new HashMap();
            }

            if (this.bizUsageCellFg == null) {
                this.bizUsageCellFg = new HashMap();
            }

            // bizUsageAll and bizUsageTotal both receive every recorded amount regardless of
            // state, and this method adds to them identically.
            if (this.bizUsageAll.containsKey(biz)) {
                bizUsage = this.bizUsageAll.get(biz);
                bizUsage.add(source, usage);
            } else {
                bizUsage = new BizUsage(biz);
                bizUsage.add(source, usage);
                this.bizUsageAll.put(biz, bizUsage);
            }

            // The four conditions below are mutually exclusive and cover every combination, so
            // exactly one state map is updated per call; for example, Wi-Fi while backgrounded
            // goes only to bizUsageWifiBg.
            if (wifi && !foreground) {
                if (this.bizUsageWifiBg.containsKey(biz)) {
                    bizUsage = this.bizUsageWifiBg.get(biz);
                    bizUsage.add(source, usage);
                } else {
                    bizUsage = new BizUsage(biz);
                    bizUsage.add(source, usage);
                    this.bizUsageWifiBg.put(biz, bizUsage);
                }
            }

            if (wifi && foreground) {
                if (this.bizUsageWifiFg.containsKey(biz)) {
                    bizUsage = this.bizUsageWifiFg.get(biz);
                    bizUsage.add(source, usage);
                } else {
                    bizUsage = new BizUsage(biz);
                    bizUsage.add(source, usage);
                    this.bizUsageWifiFg.put(biz, bizUsage);
                }
            }

            if (!wifi && !foreground) {
                if (this.bizUsageCellBg.containsKey(biz)) {
                    bizUsage = this.bizUsageCellBg.get(biz);
                    bizUsage.add(source, usage);
                } else {
                    bizUsage = new BizUsage(biz);
                    bizUsage.add(source, usage);
                    this.bizUsageCellBg.put(biz, bizUsage);
                }
            }

            if (!wifi && foreground) {
                if (this.bizUsageCellFg.containsKey(biz)) {
                    bizUsage = this.bizUsageCellFg.get(biz);
                    bizUsage.add(source, usage);
                } else {
                    bizUsage = new BizUsage(biz);
                    bizUsage.add(source, usage);
                    this.bizUsageCellFg.put(biz, bizUsage);
                }
            }

            if (this.bizUsageTotal == null) {
                this.bizUsageTotal = new HashMap();
            }

            if (this.bizUsageTotal.containsKey(biz)) {
                bizUsage = this.bizUsageTotal.get(biz);
                bizUsage.add(source, usage);
            } else {
                bizUsage = new BizUsage(biz);
                bizUsage.add(source, usage);
                this.bizUsageTotal.put(biz, bizUsage);
            }
        }

    }

    /**
     * Holds running totals for one business name: per-source sums plus their grand total.
     */
    public class BizUsage {
        public String bizName;
        public long totalUsage;
        public Map<String, Long> sourceUsage;

        public BizUsage(String bizName) {
            this.bizName = bizName;
            this.sourceUsage = new HashMap();
        }

        /**
         * Adds usage to the source's running sum, starting the sum at usage if the source is new,
         * and adds it to totalUsage as well. Example: add("a",10), add("a",5) and add("b",3) give
         * a=15, b=3 and totalUsage 18.
         */
        public void add(String source, long usage) {
            if (this.sourceUsage.containsKey(source)) {
                this.sourceUsage.put(source, this.sourceUsage.get(source) + usage);
            } else {
                this.sourceUsage.put(source, usage);
            }

            this.totalUsage += usage;
        }

        /**
         * usage is always the full total, even when sources below the threshold are left out of
         * detail. With the example above and a threshold of 10, detail lists only a=15 while usage
         * stays 18. A JSONException stops the filling and returns whatever fields were already
         * put.
         */
        public JSONObject toJson(long threshold) {
            JSONObject result = new JSONObject();

            try {
                result.put("biz", this.bizName);
                result.put("usage", this.totalUsage);
                JSONArray detailArr = new JSONArray();
                if (this.sourceUsage != null && this.sourceUsage.size() > 0) {
                    Set<Entry<String, Long>> entrySet = this.sourceUsage.entrySet();
                    Iterator iterator = entrySet.iterator();

                    // Only sources at or above the threshold are listed in the detail.
                    while (iterator.hasNext()) {
                        Entry<String, Long> entry = (Entry) iterator.next();
                        String key = entry.getKey();
                        long value = entry.getValue();
                        if (value >= threshold) {
                            JSONObject detail = new JSONObject();
                            detail.put("source_id", key);
                            detail.put("usage", value);
                            detailArr.put(detail);
                        }
                    }
                }

                result.put("detail", detailArr);
            } catch (JSONException ignored) {
            }

            return result;
        }
    }

    /**
     * Lazy-holder singleton: the shared UsageCache is built on first access to this class, with a
     * null listener.
     */
    public static final class InstanceHolder {
        public static final UsageCache INSTANCE = new UsageCache(null);
    }
}
