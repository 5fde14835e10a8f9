/*
 * Listener that loads messages around the index of the message it is given, and on an error calls
 * fetchMessages with an empty list.
 */
package app.im.model;

import app.event.listener.Listener;

import java.util.ArrayList;

public class MessageItemCallback implements Listener {
    public final MessageModel model;

    public MessageItemCallback(MessageModel model) {
        this.model = model;
    }

    @Override
    public void onEvent(Object o) {
        // The event object must be a Message2, or this cast throws ClassCastException.
        Message2 lastLocal = (Message2) o;
        model.loadAround(lastLocal.getIndex(), 0, true);
    }

    @Override
    public void onResult(IMError error) {
        ArrayList<Message2> list = new ArrayList<>();
        model.fetchMessages(list, 1, "");
    }
}
