/*
 * Singleton object in the auth package; it declares no members.
 */
package app.bridge.auth

object DefaultSettings {

}
