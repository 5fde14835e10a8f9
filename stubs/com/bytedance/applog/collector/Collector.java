// Stand-in for the tracking SDK's cross-process collector (com.bytedance.applog.collector.Collector): the receiver in the main process that takes the events other processes broadcast.
package com.bytedance.applog.collector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.event.BaseEvent;
import sdk.tracker.applog.engine.EventDispatcher;

/**
 * EventDispatcher in a secondary process packs its events (BaseEvent.writePack plus "k_cls") into
 * the string array extra "K_DATA" and broadcasts it here; each pack is rebuilt and queued in the
 * main process's dispatcher. Packs that do not parse are dropped.
 */
public class Collector extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String[] data = intent != null ? intent.getStringArrayExtra("K_DATA") : null;
        if (data == null) {
            return;
        }
        for (String pack : data) {
            BaseEvent event = pack != null ? BaseEvent.parse(pack) : null;
            if (event != null) {
                EventDispatcher.enqueue(event);
            }
        }
    }
}
