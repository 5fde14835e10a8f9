/*
 * Declares PermissionDelegate, an interface with no members.
 */
package bridge.permission

interface PermissionDelegate{ }
