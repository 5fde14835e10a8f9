// Stand-in for the event-center methods of the maker's bridge SDK (com.sdk.bridge.core.subscription,
// not served by any registry): x.subscribeEvent as the project's SubscribeEventMethod runs it; the
// container id and the page's event callback come from the services of the call's bridge context.
package com.sdk.bridge.core.subscription.handler

import bridge.container.ContainerIdProvider
import bridge.event.method.SubscribeEventMethod

class SubscribeHandler : SubscribeEventMethod(), bridge.event.impl.SubscribeHandler {
    override fun containerId(): String = getService(ContainerIdProvider::class.java)?.containerId().orEmpty()
}
