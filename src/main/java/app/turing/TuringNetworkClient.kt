/*
 * HTTP client given to the verification SDK. Requests run synchronously through NetworkUtils after
 * the context's request tag header is added. Constructing the client registers a global
 * interceptor that injects the SDK version header.
 */
package app.turing

import android.content.Context
import net.syvolio.NetworkInterceptors
import app.network.util.NetworkUtils
import app.net.http.HeaderInjector
import app.verify.dialog.net.HttpClient

internal class TuringNetworkClient(private val context: Context) : HttpClient {
  override fun get(url: String, headers: Map<String, String>?): ByteArray {
    NetworkUtils.addRequestTagHeader(context, url, headers)
    return NetworkUtils.getSync(url, null, headers)
  }

  override fun post(url: String, headers: Map<String, String>?, body: ByteArray): ByteArray {
    NetworkUtils.addRequestTagHeader(context, url, headers)
    return NetworkUtils.postSync(url, null, body, headers)
  }

  init {
    NetworkInterceptors.addInterceptor(
      HeaderInjector(
        hashMapOf(
          "x-vc-bdturing-sdk-version" to
          "2.2.1.cn"
        )
      )
    )
  }
}
