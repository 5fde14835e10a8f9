/*
 * Sends one status event name to every process type in the owner's processTypes list through
 * EventDispatcher; AppStatusObserver runs it on a pool thread.
 */
package app.status;

import app.listener.EventDispatcher;
import app.event.AppEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StatusNotifyTask implements Runnable {
    public final AppStatusObserver owner;
    public final String eventName;

    public StatusNotifyTask(AppStatusObserver owner, String eventName) {
        this.owner = owner;
        this.eventName = eventName;
    }

    @Override
    public void run() {
        // A one-element list, matching onEvents, which reads the name from index 0.
        List data = new ArrayList();
        data.add(this.eventName);
        Iterator it = this.owner.processTypes.iterator();

        // Forward the status change to every child process type
        while (it.hasNext()) {
            EventDispatcher.getInstance().dispatch((AppEvent) it.next(), "onAppStatusChanged", data);
        }
    }
}
