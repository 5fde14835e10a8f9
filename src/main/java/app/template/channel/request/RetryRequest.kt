/*
 * Request that adds a retry count, starting at zero.
 */
package app.template.channel.request

class RetryRequest : RequestBase() {
    var retryCount: Int = 0
}
