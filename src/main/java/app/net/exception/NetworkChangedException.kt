package app.net.exception

import java.io.IOException

/**
 * A request failed because the device's network changed while it ran (ERR_NETWORK_CHANGED).
 */
class NetworkChangedException(message: String?) : IOException(message)
