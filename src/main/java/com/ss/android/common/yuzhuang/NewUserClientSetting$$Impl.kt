/*
 * Assigns the user to one of seven groups from a bucket in 0 to 999 that is stored on first use.
 * It walks cumulative edges 100 wide and records a local exposure id for the matched group. The
 * remaining getters return constants equal to group numbers.
 */
package com.ss.android.common.yuzhuang

import app.settings.abtest.AbTestManager
import app.settings.api.SettingsEditor
import app.settings.core.SettingsContextHolder
import app.util.CommonUtils

class `NewUserClientSetting$$Impl` constructor(private val mStorage: SettingsEditor) :
    NewUserClientSetting {

    /**
     * Receives the local exposure record for whichever group getResult picks.
     */
    private val mExposedManager: AbTestManager =
        AbTestManager.getInstance(SettingsContextHolder.getAppContext())

    override fun getResult(): Int {
        // A random bucket in [0, 1000) is drawn once and persisted
        val cacheResult: Int = if (mStorage.contains("new_user_client_settings_1")) {
            mStorage.getInt("new_user_client_settings_1")
        } else {
            // apply() persists the bucket, so later calls reuse the same value and the user stays
            // in one group.
            val randomNum = CommonUtils.randomInt(1000)
            mStorage.putInt("new_user_client_settings_1", randomNum)
            mStorage.apply()
            randomNum
        }
        // Each run block raises the edge by 100 before comparing. For example, bucket 250 fails
        // below 100 and below 200, then passes below 300, so the call records "2845082" and
        // returns 3.
        var edge = 0.0
        run {
            edge += (100.0)
            if (cacheResult < edge) {
                mExposedManager.saveLocalExposure("2845080")
                return 1
            }
        }
        run { edge += (100.0)
            if (cacheResult < edge) {
                mExposedManager.saveLocalExposure("2845081")
                return 2
            } }
        run { edge += (100.0)
            if (cacheResult < edge) {
                mExposedManager.saveLocalExposure("2845082")
                return 3
            } }
        run { edge += (100.0)
            if (cacheResult < edge) {
                mExposedManager.saveLocalExposure("2845083")
                return 4
            } }
        run { edge += (100.0)
            if (cacheResult < edge) {
                mExposedManager.saveLocalExposure("2845084")
                return 5
            } }
        run { edge += (100.0)
            if (cacheResult < edge) {
                mExposedManager.saveLocalExposure("2845085")
                return 6
            } }
        run { edge += (100.0)
            if (cacheResult < edge) {
                mExposedManager.saveLocalExposure("2845086")
                return 7
            } }

        // Buckets 700 to 999 reach here, record no exposure and get isOriginal(), which is 1, the
        // same value as group 1.
        return isOriginal()

    }

    /**
     * Each constant getter returns one group number from getResult, from 1 here up to 7 in
     * requestPermissionStrategy.
     */
    override fun isOriginal(): Int {
        return 1
    }

    override fun requestPermissionStrategy(): Int {
        return 7
    }

    override fun isBottomDialogFirstAutoPlayStrategy(): Int {
        return 2
    }

    override fun isSecondRefreshAutoPlayStrategy(): Int {
        return 3
    }

    override fun isAdvantageStyle(): Int {
        return 4
    }

    override fun isImmerseSmallVideoCategoryTop2News(): Int {
        return 5
    }

    override fun isImmerseSmallVideoCategoryTop2NoLimit(): Int {
        return 6
    }


}
