package com.bytedance.ug.sdk.deeplink.interfaces;

import android.content.ClipData;

import app.deeplink3.ClipboardState;

/**
 * A host observer of clipboard checks, registered through DeepLinkApi.registerClipboardObserver.
 * Observers are ordered by priority, the highest first; one class name is registered once.
 */
public abstract class AbstractClipboardObserver implements Comparable<AbstractClipboardObserver> {

    /**
     * The key that keeps observers unique in the registry.
     */
    public String getClassName() {
        return getClass().getName();
    }

    public abstract int getPriority();

    /**
     * Receives the clipboard read by a check (null when it could not be read) and the time the
     * read took, in milliseconds.
     */
    public abstract void onClipboardChecked(ClipboardState state, ClipData clipData, long elapsedMillis);

    @Override
    public int compareTo(AbstractClipboardObserver other) {
        return Integer.compare(other.getPriority(), getPriority());
    }
}
