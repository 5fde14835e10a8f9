/*
 * Walks the main looper's hidden message list by reflection in one locked pass, relinking and
 * retiming entries so that a pending sync barrier and a matching message of the Choreographer's
 * handler run ahead of other queued work. The Choreographer handler is looked up once and cached
 * in the static HandlerHolder.handler, and later runs compare message targets against it. Any
 * failure ends the run quietly, keeping whatever changes were already made.
 */
package app.deeplink.flags;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.Choreographer;

import java.lang.reflect.Field;

import app.handler.HandlerHolder;
import app.reflect.FieldUtils;
import app.reflect.TraceUtils;

/**
 * Moves the first sync barrier of the main queue to its head and makes it, and the first
 * matching message of the Choreographer's handler, due at once.
 */
public final class MessageQueueCleaner implements Runnable {
	public static final MessageQueueCleaner  INSTANCE = new MessageQueueCleaner();

	@Override
	public final void run() {
		try {
			// Choreographer.getInstance returns the instance for the calling thread's looper, so
			// the first run must be on the main thread for the cached handler to target the main
			// queue; a failed lookup leaves the cache null and is tried again on the next run.
			if (HandlerHolder.handler == null) {
				try {
					Object choreographer = Choreographer.getInstance();
					Handler result = (Handler) FieldUtils.getFieldValue(choreographer, "mHandler");
					HandlerHolder.handler = result;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Handler choreographerHandler = HandlerHolder.handler;
			Field nextField = FieldUtils.findField(Message.class, "next");
			nextField.setAccessible(true);
			MessageQueue queue = (MessageQueue) FieldUtils.getFieldValue(Looper.getMainLooper(), "mQueue");

			// MessageQueue guards its list with its own monitor, so holding it keeps enqueue and
			// dequeue from changing the links during the walk.
			synchronized(queue) {
				Message msg = (Message)FieldUtils.getFieldValue(queue, "mMessages");
				Message barrier = null;
				Message current = msg;
				Message prev = current;
				Message frameMessage = null;
				Message next = null;

				for (; current != null; current = next) {
					// A message with no target, what 0 and no obj counts as a barrier, and only
					// the first one is moved; for example, A, B, X becomes X, A, B, with X.when
					// set to 0.
					if (current.getTarget() == null && current.what == 0 && current.obj == null && barrier == null) {
						if (current != msg) {
							next = (Message)FieldUtils.readField(nextField, current);
							FieldUtils.setFieldValue(prev, "next", next);
							TraceUtils.requireNonNull(nextField, "The field must not be null");
							if (!nextField.isAccessible()) {
								nextField.setAccessible(true);
							}

							nextField.set(current, msg);
							FieldUtils.setFieldValue(queue, "mMessages", current);
						}

						FieldUtils.setFieldValue(current, "when", 0);
						barrier = current;
					} else if (current.getTarget() == choreographerHandler && current.what == 0 && current.obj == null && frameMessage == null) {
						FieldUtils.setFieldValue(current, "when", 0);
						frameMessage = current;
					}

					// Stops once both have been handled; otherwise the walk goes on to the end of
					// the list.
					if (barrier != null && frameMessage != null) {
						return;
					}

					// After a barrier is relinked, its next field points at the old head, so the
					// successor saved before relinking is used; in other cases next still holds
					// the node just visited, and a fresh read is needed.
					if (next == null || next == current) {
						next = (Message)FieldUtils.readField(nextField, current);
					}

					prev = current;
				}
				return;
			}

		} catch (Throwable throwable) {
			/** ignored */
		}
	}
}
