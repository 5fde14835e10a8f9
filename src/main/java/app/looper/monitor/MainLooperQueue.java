/*
 * Finds the main thread's MessageQueue and reads the head of its pending message list by
 * reflection. getMainQueue caches the queue once it is found, and getMessages caches the mMessages
 * field after its first lookup. Both return null when a lookup fails, so callers must treat null
 * as "could not be read".
 */
package app.looper.monitor;

import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Field;

public class MainLooperQueue {
    /**
     * Cached main queue. It stays null until a lookup succeeds, so a failed lookup is simply tried
     * again on the next call.
     */
    public static MessageQueue mainQueue;
    public static Field messagesField;
    public static Field spareField;

    public static MessageQueue getMainQueue() {
        if (mainQueue == null) {

            if (Looper.getMainLooper() == null) {
                return null;
            }

            Looper looper = Looper.getMainLooper();

            // On the main thread, the caller's own queue is the main queue, so neither the API
            // check nor reflection is needed.
            if (looper == Looper.myLooper()) {
                MessageQueue messageQueue = Looper.myQueue();
                mainQueue = messageQueue;
                return messageQueue;
            }

            // Looper.getQueue is available from API 23 (M) onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                MessageQueue messageQueue = looper.getQueue();
                mainQueue = messageQueue;
                return messageQueue;
            }

            // Older releases have no getter, so the looper's mQueue field is read directly
            try {
                Field field = looper.getClass().getDeclaredField("mQueue");
                field.setAccessible(true);
                MessageQueue messageQueue = (MessageQueue) field.get(looper);
                mainQueue = messageQueue;
                return messageQueue;
            } catch (Throwable e) {
                return null;
            }
        }
        return mainQueue;
    }

    public static Message getMessages(MessageQueue queue) {
        // The field is resolved only once; later calls skip the lookup and just read the value
        // from the given queue.
        if (messagesField == null) {
            try {
                messagesField = Class.forName("android.os.MessageQueue").getDeclaredField("mMessages");
                messagesField.setAccessible(true);
                Message mMessage = (Message) messagesField.get(queue);
                return mMessage;
            } catch (Exception e) {
            }
        } else {
            try {
                Message mMessage = (Message) messagesField.get(queue);
                return mMessage;
            } catch (Exception e) {
            }
        }
        return null;
    }


}
