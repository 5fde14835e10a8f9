/*
 * Declares an empty abstract base class; BridgeManager's classBridges map uses it for both keys
 * and values.
 */
package j.g.w.bridge

abstract class AbstractBridge {

}
