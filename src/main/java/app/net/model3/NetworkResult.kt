/*
 * Carries a request outcome, one kind per constructor: an ApiResponse whose raw body also becomes
 * text, a thrown error, or just a message.
 */
package app.net.model3

import app.verify.result.ApiResponse

class NetworkResult : Payload {
    var response: ApiResponse? = null
    var message: String? = null
    var error: Throwable? = null

    constructor(response: ApiResponse, message: String?) {
        this.response = response
        text = response.rawResponse.body
        this.message = message
    }

    constructor(error: Throwable?, message: String?) {
        this.error = error
        this.message = message
    }

    constructor(message: String?) {
        this.message = message
    }
}
