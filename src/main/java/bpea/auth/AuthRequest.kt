package bpea.auth

/**
 * What a guarded entry asks the BPEA handler to approve: the data scopes it touches, the entry's
 * token (e.g. "camera_open") and the entry type number (see EntryType).
 */
class AuthRequest {
    var scope: Array<String>? = null
    var entryToken: String? = null
    var entryType: Int = 0
}
