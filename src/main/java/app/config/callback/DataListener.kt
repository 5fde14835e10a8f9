/*
 * Declares an empty interface named DataListener that has no members.
 */
package app.config.callback

interface DataListener
