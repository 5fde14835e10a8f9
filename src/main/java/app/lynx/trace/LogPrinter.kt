package app.lynx.trace

import com.zenlafen.tasm.base.LLog
import valbera.init.ValbeRaGlobals

/**
 * Sends the Lynx engine's log lines to the ValbeRa logger at their own priority.
 */
object LogPrinter : LLog.Printer {
    override fun log(level: Int, tag: String, msg: String) {
        ValbeRaGlobals.logger.println(level, tag, msg)
    }
}
