/*
 * A list of Message2 that skips null, deleted and nonzero-status entries on bulk insert and keeps
 * one entry per equal message. The overridden add calls indexOf: an equal message already present
 * is replaced in place, and otherwise the new one is inserted at -index-1. When the message is
 * absent, indexOf gives -1, so the position is -(-1)-1 = 0 and the message goes to the front.
 * appendList instead calls super.add, which puts new messages at the end.
 */
package im.link;

import app.im.model.Message2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MessageList extends ArrayList<Message2> {

    public MessageList() {
        super();
    }
    public MessageList(Collection<? extends Message2> collection) {
        super(collection);
    }

    private boolean canShow(Message2 message) {
        return message != null && !message.isDeleted() && message.getSvrStatus() == 0;
    }

    public void addList(List<Message2> list) {
        if (list == null || list.isEmpty()) return;
        for (Message2 m:
             list) {
            if (canShow(m)) {
                add(m);
            }
        }
    }

    public void appendList(List<Message2> list) {
        if (list == null || list.isEmpty()) return;
        for (Message2 m:
                list) {
            if (canShow(m)) {
                int index = indexOf(m);
                if (index < 0) {
                    super.add(m);
                } else {
                    set(index, m);
                }
            }
        }
    }


    @Override
    public boolean add(Message2 element) {
        int index = indexOf(element);
        if (index < 0) {
            super.add(-index-1, element);
        } else {
            set(index, element);
        }
        return true;
    }

    public void deleteMessage(Message2 message) {
        if (message == null) return;
        int index = -1;
        for (int i = 0; i < size(); i++) {
            Message2 m = get(i);
            // The scan does not stop at a match, so when several entries are equal, the last one
            // is removed.
            if (m.equals(message)) {
                index = i;
            }
        }
        if (index != -1) {
            remove(index);
        }
    }

    /**
     * Returns false without inserting when no equal message is present.
     */
    public boolean update(Message2 message) {
        int index = indexOf(message);
        if (index >= 0) {
            set(index, message);
            return true;
        }
        return false;
    }

    public void updateList(List<Message2> updateList) {
        if (updateList == null || updateList.isEmpty()) return;
        for (Message2 m:
                updateList) {
            if (canShow(m)) {
                update(m);
            }
        }
    }
}
