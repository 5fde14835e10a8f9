package app.verify.dialog;

import android.os.Handler;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Buffers touch points and hands a downsampled set to AppLogListener on the main handler. While
 * collecting is true, a flush is pending and new events are dropped.
 */
public class TouchEventCollector{

    public List<TouchPoint> touchEvents = new ArrayList<>();

    public volatile boolean collecting = false;

    public int maxEvents = 6000;

    /**
     * Values up to 6000 keep the default cap of 6000; only larger values replace it.
     */
    public TouchEventCollector(int maxEvents) {
        if(maxEvents>6000){
            this.maxEvents = maxEvents;
        }
    }

    public void onTouchEvent(MotionEvent event) {
        if(collecting){
            return;
        }
        // flush on ACTION_UP, when the buffer is full or when reading the event fails
        boolean flush = true;
        try {
            if(touchEvents.size()<maxEvents) {
                flush = event.getAction() == MotionEvent.ACTION_UP;
                TouchPoint tp = new TouchPoint();

                tp.pressure = event.getPressure();
                tp.touchMajor = event.getTouchMajor();
                tp.x = event.getX();
                tp.y = event.getY();
                tp.eventTime = event.getEventTime();
                tp.action = event.getAction();
                touchEvents.add(tp);
            }else{
                flush = true;
            }
        } catch (Exception e) {
        }finally {
            if(flush) {
                collecting = true;
                flushEvents();
            }
        }
    }
    public final void flushEvents() {
        try {
            MainHandler mainHandler = MainHandler.MainHandlerHolder.instance;
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Walks from newest to oldest. A point is recorded when it is at or before
                        // the cutoff, which then moves to 33.3333 ms before that point. With times 100, 110 and 140,
                        // it records 140 and 100 and skips 110. The oldest point is always
                        // recorded.
                        int cnt = touchEvents.size();
                        // An empty buffer throws here and the exception is caught; collecting is
                        // still reset in finally.
                        double ctime = touchEvents.get(cnt - 1).eventTime;
                        // walk backwards, recording roughly one point per 33.3 ms
                        for (int j = cnt - 1; j >= 0; j--) {
                            TouchPoint tp = touchEvents.get(j);
                            if (ctime >= (double)tp.eventTime || j == 0) {
                                AppLogListener.recordTouch(tp.eventTime, tp.pressure, tp.touchMajor, tp.action, tp.x, tp.y);
                                ctime = (double)tp.eventTime - 33.3333;
                            }
                        }
                        touchEvents.clear();
                    }catch (Exception e){

                    }finally {
                        collecting = false;
                    }
                }
            };
            // With no handler the task is never posted, so collecting stays true and later events
            // are dropped.
            Handler handler = mainHandler.handler;
            if (handler != null) {
                handler.post(task);
            }
        } catch (Exception e) {

        }
    }

    public class TouchPoint {
        public float pressure;
        public float touchMajor;
        public float x;
        public float y;
        public long eventTime;
        public int action;
    }
}
