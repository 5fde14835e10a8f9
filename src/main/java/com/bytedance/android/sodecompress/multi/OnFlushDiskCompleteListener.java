package com.bytedance.android.sodecompress.multi;

/**
 * Told once a writer's mapped data has been forced to disk.
 */
public interface OnFlushDiskCompleteListener {
    void onFlushDiskComplete();
}
