package lib.sdk.apm.monitor.action;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the recent UI action records of the APM.
 */
public final class ActionRecordCenter {
    public final RecentStore recentStore = new RecentStore();

    private static final class Holder {
        static final ActionRecordCenter INSTANCE = new ActionRecordCenter();
    }

    public static ActionRecordCenter getInstance() {
        return Holder.INSTANCE;
    }

    /** The records themselves, oldest first; readers get this very list. */
    public static final class RecentStore {
        public final List<JSONObject> recentRecords = new CopyOnWriteArrayList<>();
    }
}
