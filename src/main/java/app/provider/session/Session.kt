/*
 * Describes a session by its string ID and optional extra data.
 */
package app.provider.session

interface Session {

    val sessionId: String

    val extra: SessionExtra?

}
