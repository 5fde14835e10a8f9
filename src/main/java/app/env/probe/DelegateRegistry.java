package app.env.probe;

import android.util.SparseArray;

/**
 * The probe engine's registered delegates, keyed by their id.
 */
public final class DelegateRegistry {
    public static final SparseArray<Entry> entries = new SparseArray<>();

    private DelegateRegistry() {
    }

    /**
     * One registered delegate.
     */
    public static final class Entry {
    }
}
