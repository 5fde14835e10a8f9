package com.bytedance.services.font.api;

/**
 * Told the new font size (one of {@link FontConstants}) when the stored size changes.
 */
public interface FontSizeChangeListener {
    void onFontSizeChanged(int size);
}
