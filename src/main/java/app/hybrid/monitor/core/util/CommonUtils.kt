package app.hybrid.monitor.core.util

object CommonUtils {
    /** The time of the first Lynx custom event; every view takes it as its click start. */
    @Volatile
    var timestamp = 0L
}
