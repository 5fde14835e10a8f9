package app.party.bean2

/**
 * Status codes step by ten, so look constants up by status, not by ordinal.
 */
enum class ResourceStatus(val status: Int) {
    TODO(10),
    DOING(20),
    DONE(30),
    CANCEL(40),
    OFF_SHELF(50)
}
