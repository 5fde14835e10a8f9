/*
 * A concrete bridge method subclass that adds no members to its abstract base.
 */
package app.bridge.basic

import app.bridge.base.AbstractBridgeMethod

class DefaultBridgeMethod : AbstractBridgeMethod()
