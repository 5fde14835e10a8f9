/*
 * Declares an empty singleton object with no members.
 */
package app.intent.hook

object HookInstance
