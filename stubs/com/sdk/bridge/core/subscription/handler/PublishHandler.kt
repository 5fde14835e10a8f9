// Stand-in for the event-center methods of the maker's bridge SDK (com.sdk.bridge.core.subscription,
// not served by any registry): x.publishEvent as the project's SendEventMethod runs it.
package com.sdk.bridge.core.subscription.handler

import bridge.event.method.SendEventMethod

class PublishHandler : SendEventMethod()
