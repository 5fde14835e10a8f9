// Stand-in for the maker's hybrid kit permission types: the permissions a page may ask about (each with the Android permissions it needs) and the statuses a check answers with.
package hybrid.kit.web.bridge.permission.impl

import android.Manifest

class PermissionType {

    enum class PermissionName(vararg val permission: String?) {
        CAMERA(Manifest.permission.CAMERA),
        MICROPHONE(Manifest.permission.RECORD_AUDIO),
        PHOTOALBUM(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
        VIBRATE(Manifest.permission.VIBRATE),
        CALENDAR(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
        LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
        NOTIFICATION,
        UNKNOWN
    }

    enum class PermissionStatus {
        PERMITTED, DENIED, UNDETERMINED, RESTRICTED
    }
}
