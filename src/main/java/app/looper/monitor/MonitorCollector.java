/*
 * Process-wide holder for the monitor's collectors. init loads the native library and the hook
 * library once, and getInstance lazily builds the singleton. collectRange asks each registered
 * collector for its data over a time window and merges the answers into one JSON object, keyed by
 * the first element of each returned pair. getCurrentSample exposes the data source's sample only
 * when it is ready. ProcInfoCollector checks the static initialized flag before every native call,
 * so init must succeed before any collection happens.
 */
package app.looper.monitor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import app.sdk.monitor.common.loader.LoadCompleteCallback;

import com.bytedance.android.bytehook.ByteHook;
import com.bytedance.apm.core.ActivityLifeObserver;
import com.bytedance.services.apm.api.IActivityLifeObserver;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class MonitorCollector {
    public static volatile MonitorCollector instance;
    public static volatile boolean initialized;

    public volatile boolean isEnabled;
    public volatile boolean isStarted;
    public volatile boolean isCollecting;


    public AtraceCollector listener;


    public volatile boolean isProcEnabled;

    public volatile boolean isBackground;

    /**
     * A copy-on-write list, so collectors can be added while collectRange walks it without causing
     * a concurrent modification error.
     */
    public final List<Collector2> collectors = new CopyOnWriteArrayList<Collector2>();

    public MonitorState dataSource;
    public MonitorCollector() {
        ActivityLifeObserver.getInstance().register(new IActivityLifeObserver() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResume(Activity activity) {
            }

            @Override
            public void onActivityPause(Activity activity) {
            }

            @Override
            public void onFront(Activity activity) {
                Objects.requireNonNull(MonitorCollector.this);
            }

            @Override
            public void onBackground(Activity activity) {
                Objects.requireNonNull(MonitorCollector.this);
            }

            @Override
            public void onChange(Activity activity, Fragment fragment) {
            }
        });

    }

    /**
     * Double-checked locking: the volatile instance field makes a fully built object visible to
     * other threads.
     */
    public static MonitorCollector getInstance() {
        if (instance == null) {
            synchronized (MonitorCollector.class) {
                if (instance == null)
                    instance = new MonitorCollector();
            }
        }
        return instance;
    }

    /**
     * Synchronized, so the load happens once. If loading fails, initialized stays false and the
     * next call repeats both steps.
     */
    public synchronized static boolean init(Context context) {
        if (!MonitorCollector.initialized) {
            initialized = LoadCompleteCallback.loadLibrary(context,"monitorcollector-lib");
            ByteHook.init();
        }
        return initialized;
    }


    public JSONObject collectRange(long from, long to) {
        JSONObject reports = new JSONObject();

        // A collector that throws or returns a null pair is skipped, and the others still appear.
        // ProcInfoCollector returns null before init, for example. Once it is running, it adds its
        // result under the key proc_monitor.
        for (int i = 0; i < collectors.size(); i++) {
            try {
                Collector2 collector = collectors.get(i);

                Pair<String, ?> pair = collector.dumpRange(from, to);
                reports.put(pair.first, pair.second);
            } catch (Exception e) {
            }
        }
        return reports;
    }


    /**
     * Returns null unless a ready snapshot exists whose sample state equals 8.
     */
    public MonitorState.Sample getCurrentSample() {
        if (dataSource == null || dataSource.snapshot == null || !dataSource.ready || dataSource.snapshot.getSample().state != 8) {
            return null;
        }

        return dataSource.snapshot.getSample();
    }
}
