// Stand-in for the event-center methods of the maker's bridge SDK (com.sdk.bridge.core.subscription,
// not served by any registry): x.unsubscribeEvent as the project's UnsubscribeEventMethod runs it.
package com.sdk.bridge.core.subscription.handler

import bridge.event.method.UnsubscribeEventMethod

class UnsubscribeHandler : UnsubscribeEventMethod(), bridge.event.impl.UnsubscribeHandler
