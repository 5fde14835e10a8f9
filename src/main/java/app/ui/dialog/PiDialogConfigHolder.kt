/*
 * Reads identityAuthScheme from the dialog settings once, on first use, or null when no dialog
 * configs exist.
 */
package app.ui.dialog

import com.bytedance.android.pi.ui.dialog.settings.PiDialogSettings
import settings.core.ServiceLocator

object PiDialogConfigHolder {
    @JvmField
    val dialogConfigValue =
        ServiceLocator.get<PiDialogSettings>(PiDialogSettings::class.java).piDialogConfigs()?.identityAuthScheme
}
