/*
 * Holds an ordered, mutable list of interceptors that BridgeContext checks in turn.
 */
package app.bridge.interceptor

import java.util.LinkedList

abstract class InterceptorChain {

   val interceptors: LinkedList<Interceptor> = LinkedList<Interceptor>()

}
