/*
 * Declares an empty object with no members or state.
 */
package app.room.model.holder

object Singleton
