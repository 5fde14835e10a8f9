package app.im.request.manager;

import java.util.Comparator;

/**
 * Orders entries so that the ones taking only some requests/responses come before the default one:
 * CORE_PARALLEL, SERIAL, then PARALLEL (takes everything left); null entries last.
 */
public class RequestManagerComparator implements Comparator<RequestManagerEntry> {

    @Override
    public int compare(RequestManagerEntry a, RequestManagerEntry b) {
        return Integer.compare(rank(a), rank(b));
    }

    public static int rank(RequestManagerEntry entry) {
        NetworkStatusListener state = entry == null ? null : entry.getState();
        if (state == null) {
            return 3;
        }
        switch (state) {
            case CORE_PARALLEL:
                return 0;
            case SERIAL:
                return 1;
            default:
                return 2;
        }
    }
}
