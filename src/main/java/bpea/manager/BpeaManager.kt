package bpea.manager

import bpea.auth.EntryHandler

/**
 * Holds the handler that guarded entries report to; null until one is registered.
 */
object BpeaManager {
    @JvmStatic
    var entryHandler: EntryHandler? = null
}
