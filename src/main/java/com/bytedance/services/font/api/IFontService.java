package com.bytedance.services.font.api;

/**
 * The app's font-size service: the chosen size (one of {@link FontConstants}), big mode and its
 * size, and listeners told when the size changes.
 */
public interface IFontService {
    boolean getBigModeEnabled();

    int getFontSizeOfBigMode();

    int getFontSizePref();

    void registerFontSizeChangeListener(FontSizeChangeListener listener);

    void setBigModeEnabled(boolean enabled);

    void setFontSizeOfBigMode(int size);

    void setFontSizePref(int size);

    void unregisterFontSizeChangeListener(FontSizeChangeListener listener);
}
