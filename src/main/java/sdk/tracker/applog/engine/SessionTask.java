package sdk.tracker.applog.engine;

import android.text.TextUtils;

import app.apm.util.ApmUtils;
import app.event.BaseEvent;
import app.event.PackEvent;
import app.event.PageEvent;
import app.event.TerminateEvent;
import app.event.LaunchEvent;
import app.report.Reporter;
import app.sdk.analytics.net.HeaderJsonHolder;
import app.tracker.EventLogger;
import app.tracker.PeriodicTask;
import sdk.tracker.applog.event.EventSender;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The upload task: packs the stored records, oldest first and up to 200 at a time, sends them to
 * the batch URLs and deletes what was accepted. It runs every minute, sooner when the dispatcher
 * asks for it, and backs off on failures.
 */
public class SessionTask extends PeriodicTask {
    private static final int BATCH = 200;
    private static final long[] RETRY = {60000L, 60000L, 120000L, 120000L, 300000L, 300000L, 600000L};

    public SessionTask(EventDispatcher app) {
        super(app);
    }

    @Override
    public String getTaskName() {
        return "session";
    }

    @Override
    public long[] getIntervals() {
        return RETRY;
    }

    @Override
    public long getDefaultDelay() {
        return 60000L;
    }

    @Override
    public boolean isNetworkRequired() {
        return true;
    }

    @Override
    public boolean doWork() throws JSONException {
        EventSender sender = app.getEventSender();
        String[] urls = ApmUtils.buildUrls(app, false);
        if (urls.length == 0) {
            return false;
        }
        while (true) {
            List<EventSender.Stored> rows = sender.query(BATCH);
            if (rows.isEmpty()) {
                return true;
            }
            JSONArray launches = new JSONArray();
            JSONArray terminates = new JSONArray();
            JSONArray pages = new JSONArray();
            JSONArray[] events = new JSONArray[]{new JSONArray(), new JSONArray(), new JSONArray()};
            ArrayList<EventSender.Stored> broken = new ArrayList<EventSender.Stored>();
            for (EventSender.Stored row : rows) {
                BaseEvent event = row.event;
                if (event == null) {
                    broken.add(row);
                    continue;
                }
                String type = event.getType();
                if (event instanceof LaunchEvent) {
                    launches.put(event.getPayload());
                } else if (event instanceof TerminateEvent) {
                    terminates.put(event.getPayload());
                } else if (event instanceof PageEvent) {
                    pages.put(event.getPayload());
                } else if ("event".equals(type)) {
                    events[0].put(event.getPayload());
                } else if ("eventv3".equals(type)) {
                    events[1].put(event.getPayload());
                } else if ("log_data".equals(type)) {
                    events[2].put(event.getPayload());
                } else {
                    broken.add(row);
                }
            }
            sender.delete(broken);
            if (broken.size() == rows.size()) {
                continue;
            }
            PackEvent pack = new PackEvent();
            pack.build(ApmUtils.copyWithOaid(app.hostConfig.params), launches, terminates, pages, events, null, null);
            pack.release();
            int code = HeaderJsonHolder.sendRequest(urls, pack.body, app.config, new String[]{pack.keyId, pack.keySecret});
            pack.statusCode = code;
            ArrayList<PackEvent> sent = new ArrayList<PackEvent>(1);
            sent.add(pack);
            if (code != 200) {
                EventLogger.sendBatch(sent, Reporter.ErrorCodes.f_net);
                return false;
            }
            EventLogger.sendBatch(sent, Reporter.ErrorCodes.success);
            ArrayList<EventSender.Stored> done = new ArrayList<EventSender.Stored>(rows);
            done.removeAll(broken);
            sender.delete(done);
            if (TextUtils.isEmpty(pack.json) || rows.size() < BATCH) {
                return true;
            }
        }
    }
}
