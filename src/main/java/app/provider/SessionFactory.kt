/*
 * Declares how a Session is created from a session ID string.
 */
package app.provider

import app.provider.session.Session

interface SessionFactory {

    fun createSession(sessionId: String): Session

}
