/*
 * Exposes the ALogLocalSettings instance, looked up once from ServiceLocator on first access.
 */
package app.alog

import com.bytedance.android.pi.quality.log.ALogLocalSettings
import settings.core.ServiceLocator

internal object AlogSettings {
    val settings = ServiceLocator.obtain(ALogLocalSettings::class.java) as ALogLocalSettings
}
