package j.g.push.core;

import android.util.SparseArray;

import app.push.check.BasePushChecker;

/**
 * The registry of the vendor push channels: each channel id with its provider, which loads the
 * vendor's adapter (a PushManager2) by class name and checks whether the device supports it.
 */
public class BasePushSdk {
    /** The Meizu channel, served by the adapter in com.mz. */
    public static final int MZ_PUSH = 7;

    public final SparseArray<ReflectivePushProvider> providers = new SparseArray<>();

    public BasePushSdk() {
        providers.put(MZ_PUSH, new ReflectivePushProvider(MZ_PUSH, "com.mz.MzPushAdapter", "MZ", new BasePushChecker()));
    }

    /**
     * The id of the channel whose adapter class is className, or -1 when no channel has it.
     */
    public int getChannelId(String className) {
        for (int i = 0; i < providers.size(); i++) {
            if (providers.valueAt(i).getClassName().equals(className)) {
                return providers.keyAt(i);
            }
        }
        return -1;
    }
}
