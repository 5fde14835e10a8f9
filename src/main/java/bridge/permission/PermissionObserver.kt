/*
 * Declares PermissionObserver, an interface with no members.
 */
package bridge.permission

interface PermissionObserver{}
