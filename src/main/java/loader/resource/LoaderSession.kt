/*
 * A loader module that returns a LogEvent and accepts EventRecord instances to add.
 */
package loader.resource

import loader.resource.core.LoaderModule

interface LoaderSession : LoaderModule {
    fun getEvent(): LogEvent
    fun addEvent(record: EventRecord)
}
