/*
 * Declares an empty marker interface that adds no members to its implementers.
 */
package app.profile.base

interface ProfileMarker
