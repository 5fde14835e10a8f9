package com.bytedance.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import push.notification.EmptyCallback;

/**
 * Told when the user dismisses a push group's summary notification (its delete intent), so that
 * the group's count starts over.
 */
public class NotificationDeleteBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !TextUtils.equals(intent.getAction(), context.getPackageName() + ".pushsdk.notification.delete.action")) {
            return;
        }
        String group = intent.getStringExtra("group");
        if (TextUtils.equals(intent.getStringExtra("msg_type"), "summary_notification") && !TextUtils.isEmpty(group)) {
            EmptyCallback.getInstance().removeGroup(group);
        }
    }
}
