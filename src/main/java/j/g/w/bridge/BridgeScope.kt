/*
 * Container kinds a bridge is registered for; register expands ALL to every value except NONE.
 */
package j.g.w.bridge

enum class BridgeScope {
    RN,

    WEB,

    LYNX,

    NONE,

    ALL
}
