/*
 * Empty abstract base class that declares no members of its own.
 */
package app.bridge.handler

abstract class BridgeMessage
