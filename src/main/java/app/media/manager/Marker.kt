/*
 * Declares an empty interface with no members.
 */
package app.media.manager

interface Marker
