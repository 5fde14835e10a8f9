/*
 * Request holding a file's Uri, name and MIME type, all null until set.
 */
package app.template.channel.request

import android.net.Uri

class FileRequest : RequestBase() {
    var fileUri: Uri? = null
    var fileName: String? = null
    var mimeType: String? = null
}
