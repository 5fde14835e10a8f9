/*
 * Receives AppOps noted-operation callbacks and forwards each one to an AppopsMonitor as a log
 * line plus a note call. The constructor opens the private mOpCode field on SyncNotedAppOp and
 * AsyncNotedAppOp by reflection. The callbacks read the integer op code from that field and build
 * the event name from the op string that getOp() returns. When a field lookup fails,
 * ensureNotReach is called and each callback that needs the missing field returns early.
 */
package com.bytedance.bdauditsdkmonitor;

import android.app.AppOpsManager;
import android.app.AsyncNotedAppOp;
import android.app.SyncNotedAppOp;

import java.lang.reflect.Field;

public class AppopsMonitorCallback extends AppOpsManager.OnOpNotedCallback {

    public AppopsMonitor appopsMonitor;
    public Field syncNotedOpcodeField;
    public Field asyncNotedOpcodeField;

    public AppopsMonitorCallback(AppopsMonitor appopsMonitor) {
        try {
            this.appopsMonitor = appopsMonitor;
            Class syncNoteClass = SyncNotedAppOp.class;
            syncNotedOpcodeField = syncNoteClass.getDeclaredField("mOpCode");
            syncNotedOpcodeField.setAccessible(true);
            Class asyncNoteClass = AsyncNotedAppOp.class;
            asyncNotedOpcodeField = asyncNoteClass.getDeclaredField("mOpCode");
            asyncNotedOpcodeField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            // The sync field is looked up first, so a failure there leaves both fields null and
            // every callback becomes a no-op.
            appopsMonitor.ensureNotReach(e);
        }
    }

    @Override
    public void onAsyncNoted(AsyncNotedAppOp asyncNotedAppOp) {
        try {
            if (asyncNotedOpcodeField == null) {
                return;
            }
            // The integer code from the private field goes to note; the getOp() string below is
            // used only in the event name.
            int op = (int) asyncNotedOpcodeField.get(asyncNotedAppOp);
            String eventName = "APPOPS_ASYNC_NOTE_" + asyncNotedAppOp.getOp();
            // Only async notes carry a message, which is both logged and passed to note.
            appopsMonitor.log(eventName + " " + asyncNotedAppOp.getMessage());
            appopsMonitor.note(op, eventName, asyncNotedAppOp.getMessage());
        } catch (IllegalAccessException e) {
            appopsMonitor.ensureNotReach(e);
        }
    }

    @Override
    public void onNoted(SyncNotedAppOp syncNotedAppOp) {
        try {
            if (syncNotedOpcodeField == null) {
                return;
            }
            int op = (int) syncNotedOpcodeField.get(syncNotedAppOp);
            String eventName = "APPOPS_ON_NOTE_" + syncNotedAppOp.getOp();
            appopsMonitor.log(eventName);
            // Synchronous notes have no message here, so null is passed.
            appopsMonitor.note(op, eventName, null);
        } catch (IllegalAccessException e) {
            appopsMonitor.ensureNotReach(e);
        }
    }

    @Override
    public void onSelfNoted(SyncNotedAppOp syncNotedAppOp) {
        try {
            if (syncNotedOpcodeField == null) {
                return;
            }
            int op = (int) syncNotedOpcodeField.get(syncNotedAppOp);
            // Self notes take the same path as onNoted and differ only in the event-name prefix.
            String eventName = "APPOPS_SELF_NOTE_" + syncNotedAppOp.getOp();
            appopsMonitor.log(eventName);
            appopsMonitor.note(op, eventName, null);
        } catch (IllegalAccessException e) {
            appopsMonitor.ensureNotReach(e);
        }
    }
}
