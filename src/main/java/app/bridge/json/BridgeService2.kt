/*
 * A marker interface with no members; every ServiceRegistry key and value must be of this type.
 */
package app.bridge.json

interface BridgeService2
