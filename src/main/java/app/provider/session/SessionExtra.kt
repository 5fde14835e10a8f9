/*
 * Empty marker type for extra data attached to a Session.
 */
package app.provider.session

interface SessionExtra
