/*
 * Download request into dir/fileName, valid only when url, dir and fileName are non-empty.
 */
package app.network.request

import android.text.TextUtils

class FileDownloadRequest(val dir:String, val fileName:String,val md5: String?,val streaming:Boolean?) : BaseRequest() {

    override fun isValid(): Boolean {
        return !TextUtils.isEmpty(this.url) && !TextUtils.isEmpty(this.dir) && !TextUtils.isEmpty(this.fileName);
    }
}
