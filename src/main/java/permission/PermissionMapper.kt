/*
 * Maps an Android permission string to a short group name.
 */
package permission

import android.Manifest

/**
 * 权限映射表
 */
internal object PermissionMapper {

    @JvmStatic
    fun mapPermission(permission: String?): String {
        // The read and write permissions share one name, as with storage and calendar. Null or any
        // unlisted permission, such as ACCESS_FINE_LOCATION, gives "unknown".
        return when (permission) {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                "storage"
            }
            Manifest.permission.CAMERA -> {
                "camera"
            }
            Manifest.permission.RECORD_AUDIO -> {
                "audio"
            }
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR -> {
                "calendar"
            }
            Manifest.permission.READ_PHONE_STATE -> {
                "phone"
            }
            else -> {
                "unknown"
            }
        }
    }

}
