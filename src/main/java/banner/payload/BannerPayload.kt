/*
 * Open, empty Serializable base type for the payload stored in a banner window config.
 */
package banner.payload

import java.io.Serializable

open class BannerPayload : Serializable {
}
