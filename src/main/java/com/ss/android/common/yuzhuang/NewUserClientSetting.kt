/*
 * Declares the local settings interface for new-user client groups, stored under the same key the
 * implementation uses for its bucket.
 */
package com.ss.android.common.yuzhuang

import app.settings.api.annotation.SettingsBinding
import com.bytedance.news.common.settings.api.annotation.ILocalSettings

@SettingsBinding(storageKey = "new_user_client_settings_1")
interface NewUserClientSetting : ILocalSettings {

    // Experiment group the user is bucketed into, 1 to 7
    fun getResult(): Int

    /**
     * The implementation returns the fixed group number tied to this name, here 1.
     */
    fun isOriginal(): Int

    fun requestPermissionStrategy(): Int

    fun isBottomDialogFirstAutoPlayStrategy(): Int

    fun isSecondRefreshAutoPlayStrategy(): Int

    fun isAdvantageStyle(): Int

    fun isImmerseSmallVideoCategoryTop2News(): Int

    fun isImmerseSmallVideoCategoryTop2NoLimit(): Int

}
