package app.analytics

/**
 * Only initDelay is required; retryInterval and timeout default to 0.
 */
class TimeConfig(
    var initDelay: Long,
    var retryInterval: Long = 0,
    var timeout: Long = 0
) : PageExtra
