/*
 * Takes a nullable Uri, an int type and a Callback2, keeps none of them, and declares the empty
 * Callback2 interface.
 */
package loader.resource

import android.net.Uri

class UriRequest(uri: Uri?, type: Int, callback: Callback2?) {
    interface Callback2
}
