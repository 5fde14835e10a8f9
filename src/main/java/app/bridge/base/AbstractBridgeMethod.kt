/*
 * An empty abstract base class that bridge method classes extend.
 */
package app.bridge.base

abstract class AbstractBridgeMethod
