package net.config

/**
 * Timeouts of one request in milliseconds; a value of 0 or less keeps the client's own.
 */
class TimeoutConfig {
    var connectTimeout: Long = 0
    var readTimeout: Long = 0
    var writeTimeout: Long = 0
}
