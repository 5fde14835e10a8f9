package app.im.request.manager;

import java.util.ArrayList;

/**
 * The factory's entry list. A null entry (a manager that is not configured) is not added, so
 * iterating callers never see one.
 */
public class RequestManagerList extends ArrayList<RequestManagerEntry> {

    @Override
    public boolean add(RequestManagerEntry entry) {
        if (entry == null) {
            return false;
        }
        return super.add(entry);
    }
}
