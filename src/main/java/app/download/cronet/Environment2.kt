package app.download.cronet

import com.bytedance.android.pi.log.PiLog
import com.bytedance.frameworks.baselib.network.http.cronet.ICronetDepend

/**
 * What the app hands the Cronet network stack.
 */
object Environment2 {

    /**
     * The app's own depend: Cronet's debug lines go to the app log.
     */
    val defaultDepend: ICronetDepend = object : ICronetDepend {
        override fun loggerD(tag: String, msg: String) {
            PiLog.d(tag, msg)
        }
    }

    /**
     * The depend injected into Cronet; the app's own one unless another is set before injection.
     */
    @JvmStatic
    var cronetDepend: ICronetDepend? = defaultDepend
}
