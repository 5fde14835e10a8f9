/*
 * Routes status callbacks through one static Handler to one static DispatchListener. Producers
 * call postMessage with a what code from 0 to 6 and an Object[] payload; the handler, on whichever
 * Looper it was built with, reads the listener, unpacks the payload for that code and invokes one
 * listener method. Both static fields must be assigned before messages matter: with no handler a
 * post is dropped, and with no listener a dequeued message does nothing. Any exception raised
 * while unpacking or in the listener is swallowed.
 */
package app.log.data;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

public class EventDispatcher {

    /**
     * Read once per message on the handler's looper; null means messages are dequeued and
     * discarded.
     */
    public static volatile DispatchListener listener;
    /**
     * While null, postMessage drops messages instead of queueing them.
     */
    public static volatile DispatchHandler handler;

    public interface DispatchListener {
        void onIdsProcessed(boolean isSuccess, List<Long> ids);

        void onProgress(int progress);

        void onError(String message);

        void onEventRecorded(String category, String type, String timeStr, boolean success, String path);

        void onEventsSent(List<Long> ids);

        void onDataSaved(boolean isSuccess, long count);

        void onEventReport(String eventName, String mobileType, String positionDesc, int count);
    }

    public static class DispatchHandler extends Handler {

        public DispatchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Catches Throwable so a malformed payload, such as a short array or wrong element
            // type, or a throwing listener never escapes into the Looper.
            try {
                // Copied once so a concurrent change to the volatile field cannot split the null
                // check and the call across two listeners.
                DispatchListener currentListener = listener;
                switch (msg.what) {
                    case 0:
                        if (currentListener != null) {
                            // Case 0 expects {Boolean, List<Long>}; a null Boolean would fail on
                            // unboxing and be swallowed below.
                            Object[] data = (Object[]) msg.obj;
                            currentListener.onIdsProcessed((Boolean) data[0], (List<Long>) data[1]);
                        }
                        break;
                    case 1:
                        if (currentListener != null) {
                            currentListener.onProgress(msg.arg1);
                        }
                        break;
                    case 2:
                        if (currentListener != null) {
                            Object[] data = (Object[]) msg.obj;
                            currentListener.onDataSaved((Boolean) data[0], (Long) data[1]);
                        }
                        break;
                    case 3:
                        if (currentListener != null) {
                            currentListener.onEventsSent((List<Long>) ((Object[]) msg.obj)[0]);
                        }
                        break;
                    case 4:
                        if (currentListener != null) {
                            // Case 4 fans out: one onEventRecorded per id with category
                            // "terminate", null time, false and an empty path; an empty list makes
                            // no calls.
                            List<String> ids = (List<String>) ((Object[]) msg.obj)[0];
                            int i = 0;
                            while (i < ids.size()) {
                                currentListener.onEventRecorded("terminate", ids.get(i), null, false, "");
                                i++;
                            }
                        }
                        break;
                    case 5:
                        if (currentListener != null) {
                            Object[] event = (Object[]) msg.obj;
                            // Case 5 expects {String, String, String, Integer}, so {"a","b","c",3}
                            // calls onEventReport("a","b","c",3).
                            currentListener.onEventReport((String) event[0], (String) event[1], (String) event[2], (Integer) event[3]);
                        }
                        break;
                    case 6:
                        if (currentListener != null) {
                            currentListener.onError((String) ((Object[]) msg.obj)[0]);
                        }
                        break;
                    // Codes outside 0 to 6 are ignored.
                    default:
                        break;
                }
            } catch (Throwable t) {
                //ignore
            }
        }
    }

    /**
     * The caller must build objArray in the layout that the matching case expects. progress is read
     * only for what == 1.
     */
    public static void postMessage(int what, int progress, Object[] objArray) {
        // Local copy keeps the volatile field from turning null between the check and use.
        DispatchHandler dispatchHandler = handler;
        if (dispatchHandler != null) {
            // arg1 is always set, though only case 1 reads it.
            Message msg = dispatchHandler.obtainMessage(what);
            msg.arg1 = progress;
            msg.obj = objArray;
            dispatchHandler.sendMessage(msg);
        }
    }
}
