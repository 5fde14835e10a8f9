/*
 * Implements WeakHandler.IHandler with a handleMsg that discards every message it receives.
 */
package app.ws.registry;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;

public final class EmptyMessageHandler implements WeakHandler.IHandler {
    public EmptyMessageHandler() {
    }

    @Override
    public void handleMsg(Message message) {
    }
}
