/*
 * Keeps a persisted list of revoke records and sends "push_withdraw" analytics events.
 * recordNotification appends a record unless one with the same revoke id exists, then writes the
 * whole list to LocalFrequencySettings. loadRecentRecords reads that list back, keeping only
 * entries under a day old. reportWithdraw builds and sends the event on a background pool.
 * CancelNotificationTask also reads the interceptor held here.
 */
package push.notification;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.push.PushBody;
import com.bytedance.push.settings.LocalFrequencySettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import service.ServiceRegistry;
import app.push.util.event.AppEventDelegate;
import j.g.n.g.executor.ThreadPools;
import app.push.PushServiceLocator;
import app.push.bridge.PushConfigListener;
import app.push.bridge.PushInterceptor;
import app.push.bridge.SecUidProvider;
import app.push.model.TimingRecord;
import push.settings.SettingsRegistry;

public final class PushWithdrawReporter {
    public final PushInterceptor interceptor;

    public PushWithdrawReporter(PushInterceptor pushInterceptor) {
        this.interceptor = pushInterceptor;
    }

    /**
     * Duplicates are found by comparing lastTime, which holds the revoke id. The given list is
     * changed and saved whole, so passing the list from loadRecentRecords also drops entries older
     * than a day from storage.
     */
    public final void recordNotification(Context context, PushBody pushBody, List<TimingRecord> list, int i) {
        for (TimingRecord next : list) {
            if (next != null && next.lastTime == pushBody.revokeId) {
                return;
            }
        }
        TimingRecord timingRecord = new TimingRecord();
        timingRecord.firstTime = pushBody.messageId;
        timingRecord.lastTime = pushBody.revokeId;
        timingRecord.count = i;
        // Creation time in milliseconds; loadRecentRecords uses it to measure a record's age.
        timingRecord.totalTime = System.currentTimeMillis();
        list.add(timingRecord);
        SettingsRegistry.getSettings(context, LocalFrequencySettings.class).setRevokeRidList(list);
    }

    public final List<TimingRecord> loadRecentRecords(Context context) {
        long oneDay = TimeUnit.DAYS.toMillis(1L);
        ArrayList<TimingRecord> arrayList = new ArrayList<>();
        List<TimingRecord> revokeRidList = SettingsRegistry.getSettings(context, LocalFrequencySettings.class).getRevokeRidList();
        long currentTimeMillis = System.currentTimeMillis();
        if (revokeRidList != null) {
            for (TimingRecord next : revokeRidList) {
                // A record made at time T survives while now is below T + 86,400,000 ms, e.g.
                // created at 1,000 it is kept until 86,401,000.
                if (next != null && next.totalTime + oneDay > currentTimeMillis) {
                    arrayList.add(next);
                }
            }
        }
        return arrayList;
    }

    public void reportWithdraw(final PushBody fromBody, final PushBody revokeBody, final int fromChannel, final int toChannel) {
        ThreadPools.DOWNLOAD_EXECUTOR.submit(new Runnable() {
            public void run() {
                AppEventDelegate appEventDelegate = ServiceRegistry.get(AppEventDelegate.class);
                SecUidProvider secUidProvider = ServiceRegistry.get(SecUidProvider.class);
                if (appEventDelegate != null) {
                    JSONObject jSONObject = new JSONObject();
                    try {
                        long ruleId;
                        // The rule id prefers the original push's messageId, then the revoke
                        // push's revokeId, then 0.
                        if (fromBody != null) {
                            ruleId = fromBody.messageId;
                        } else {
                            ruleId = revokeBody != null ? revokeBody.revokeId : 0L;
                        }
                        jSONObject.put("from_rule_id", ruleId);
                        // to_rule_id is always empty and withdraw_type always 1 for this event.
                        jSONObject.put("to_rule_id", "");
                        jSONObject.put("from_push_channel", fromChannel);
                        jSONObject.put("to_push_channel", toChannel);
                        jSONObject.put("withdraw_type", 1);
                        jSONObject.put("from_group_id", fromBody != null ? fromBody.groupId : Integer.valueOf(0));
                        jSONObject.put("user_id", secUidProvider.getSecUid());
                        jSONObject.put("is_self", UidUtils.isSelf(fromBody != null ? fromBody.secTargetUid : "0") ? "1" : "0");
                        jSONObject.put("is_login", !TextUtils.isEmpty(secUidProvider.getSecUid()) ? "1" : "0");
                        // The listener receives the filled object and both bodies before the event
                        // is sent.
                        PushConfigListener configListener = PushServiceLocator.instance.pushController.configListener;
                        if (configListener != null) {
                            configListener.onConfigChanged(jSONObject, fromBody, revokeBody);
                        }
                    } catch (JSONException e) {
                        // On a JSON error the event is still sent with whatever fields were
                        // already put.
                        e.printStackTrace();
                    }
                    appEventDelegate.onEventV3("push_withdraw", jSONObject);
                }
            }
        });
    }
}
