/*
 * Exposes font settings kept in FontLocalSettings, fetched from ServiceLocator on every call, and
 * tells registered listeners when the size preference changes. Reads of the size preference are
 * clamped to the constant range, while writes store any value.
 */
package com.bytedance.services.font.impl

import com.bytedance.services.font.api.FontConstants
import com.bytedance.services.font.api.FontSizeChangeListener
import com.bytedance.services.font.api.IFontService
import com.bytedance.services.font.impl.settings.FontLocalSettings

import settings.core.ServiceLocator

import java.util.concurrent.CopyOnWriteArrayList

class FontServiceImpl : IFontService {

    /**
     * Copy-on-write lets setFontSizePref iterate a snapshot while listeners register or unregister
     * concurrently.
     */
    private val fontSizeChangeListeners = CopyOnWriteArrayList<FontSizeChangeListener>()

    override fun getBigModeEnabled(): Boolean {
        return ServiceLocator.obtain(FontLocalSettings::class.java).getBigModeEnabled()
    }

    override fun getFontSizeOfBigMode(): Int {
        return ServiceLocator.obtain(FontLocalSettings::class.java).getFontSizeOfBigMode()
    }

    override fun getFontSizePref(): Int {
        val fontSize = ServiceLocator.obtain(FontLocalSettings::class.java).getFontSizePref()

        // Out-of-range stored values read as normal size: a stored 7 or -1 returns 0.
        return if (fontSize in 0..FontConstants.MAX_FONT_SIZE_PREF) {
            fontSize
        } else {
            0
        }
    }

    override fun registerFontSizeChangeListener(listener: FontSizeChangeListener?) {
        // A null listener is ignored, and a listener added twice is notified twice.
        listener?.let { fontSizeChangeListeners.add(it) }
    }

    override fun setBigModeEnabled(enabled: Boolean) {
        ServiceLocator.obtain(FontLocalSettings::class.java).setBigModeEnabled(enabled)
    }

    override fun setFontSizeOfBigMode(size: Int) {
        ServiceLocator.obtain(FontLocalSettings::class.java).setFontSizeOfBigMode(size)
    }

    override fun setFontSizePref(size: Int) {
        // The change test uses the raw stored value before the write, so listeners fire only on a
        // difference, though the value is stored either way.
        val hasFontSizeChanged = size != ServiceLocator.obtain(FontLocalSettings::class.java).getFontSizePref()

        ServiceLocator.obtain(FontLocalSettings::class.java).setFontSizePref(size)

        if (!hasFontSizeChanged) {
            return
        }

        for (listener in fontSizeChangeListeners) {
            listener.onFontSizeChanged(size)
        }
    }

    override fun unregisterFontSizeChangeListener(listener: FontSizeChangeListener?) {
        // Removes one occurrence, so a listener added twice stays registered once.
        listener?.let { fontSizeChangeListeners.remove(it) }
    }
}
