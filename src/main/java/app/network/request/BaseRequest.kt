/*
 * Builds one HTTP call as an RxJava chain and reports its outcome to a Callback2. Subclasses
 * decide validity through isValid; the chained setters fill the fields that execute reads. execute
 * validates the request, merges auth headers and common params into the request's own fields, then
 * picks a source: a file download (skipped on an MD5 match, or fetched through a resume offset and
 * range when streaming), or a GET or POST through ApiClient.apiService. The source is mapped by a
 * converter that gets both the request and the callback, retried, and subscribed with a
 * RequestObserver, ended at ON_DESTROY when lifecycleOwner is set.
 */
package app.network.request

import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.callback.Callback2
import app.download.check.ApiClient
import app.download.check.ApiParams
import app.download.check.DownloadConverter
import app.download.check.ResumeOffsetFunction
import app.download.check.DownloadRangeFunction
import app.download.check.ResponseConverter
import app.download.progress.ResponseParser
import app.download.retry.DownloadInfo2
import app.download.retry.RetryFunction
import app.executor.CoroutineScopes
import app.hybrid.monitor.util.CommonUtils
import account.token.TokenHeaderUtil
import app.net.intercept.NetInterceptor
import app.rx.RequestObserver
import com.bytedance.android.pi.log.PiLog
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import app.net.model.Header2
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.security.MessageDigest

abstract class BaseRequest {

    /**
     * Replaces the whole list rather than appending; addAuthHeaders later appends to whatever list
     * is set here.
     */
    fun setHeaders(headers: List<Header2>): BaseRequest {
        this.headers = headers;
        return  this;

    }

    /**
     * The cast is unchecked, so null values in params are not filtered out.
     */
    fun setParamsMap( params: Map<String, Any?>): BaseRequest {
        @Suppress("UNCHECKED_CAST")
        this.params = ApiParams(params as Map<String, Any>);

        return  this;

    }
    fun setParams( params: ApiParams): BaseRequest {
        this.params = params;
        return  this;
    }

    fun setUrl( url: String): BaseRequest {
        this.url = url;

        return  this;
    }

    /**
     * execute calls this first; on false it reports code -2 and sends nothing.
     */
    abstract  fun isValid():Boolean;



    /**
     * execute does not read converter itself; it hands this request to ResponseConverter or
     * DownloadConverter.
     */
    fun <T> setConverter(converter: ResponseParser<T>): BaseRequest {
        this.converter = converter;

        return this;
    }

    /**
     * Mutates headers, params and postParams before sending, but existing names and keys are never
     * overwritten, so calling it again adds no duplicates.
     */
    fun <T2> execute(callback: Callback2<T2>) {

        if (!this.isValid()) {
            callback.onError(-2, "invalid request", null)
            return
        }
        if (this.needAuth) {
            addAuthHeaders()
        }
        // The merge goes into postParams, which only the POST branches send; a PostRequest with
        // isPost false sends params instead.
        if (this is PostRequest && this.addCommonParams) {
            val common = LinkedHashMap<String, String>()
            NetInterceptor.addCommonParams(common, this.url.startsWith("https", ignoreCase = true))
            val merged = this.postParams ?: ApiParams()
            for ((key, value) in common) {
                // A key the caller already set keeps its value and the common value for it is
                // dropped.
                if (!merged.params.containsKey(key)) merged.add(key, value)
            }
            this.postParams = merged
        }
        if (this.needCommonParams) {
            // Any request may ask for the common parameters; they join its params, so a GET
            // sends them in its query.
            val common = LinkedHashMap<String, String>()
            NetInterceptor.addCommonParams(common, this.url.startsWith("https", ignoreCase = true))
            val merged = this.params ?: ApiParams()
            for ((key, value) in common) {
                if (!merged.params.containsKey(key)) merged.add(key, value)
            }
            this.params = merged
        }
        // Stays null when the MD5 matched, or for a subclass that is neither download, GET nor
        // POST; then nothing is subscribed.
        var observable: Observable<Any>? = null;
        if (this is FileDownloadRequest) {
            var existsFile = false;
            val localFile: File = File(this.dir,this.fileName);
            var downloadInfo = DownloadInfo2(this.url,this.dir, this.fileName);
            // Skip the download when the local file already has the expected MD5
            if (!TextUtils.isEmpty(this.md5) && localFile.exists()) {

                var md5: String? = null
                var stream: InputStream? = null
                try {
                    stream = FileInputStream(localFile.getAbsolutePath())
                    // Reads in 1024-byte chunks until read returns -1; a read of 0 adds nothing to
                    // the digest.
                    val buffer = ByteArray(1024)
                    val digest = MessageDigest.getInstance("MD5")
                    var read = 0
                    while (read != -1) {
                        read = stream.read(buffer)
                        if (read > 0) {
                            digest.update(buffer, 0, read)
                        }
                    }
                    md5 = CommonUtils.toHexString(digest.digest())
                } catch (e: Exception) {
                    // Any read failure leaves md5 null, so the comparison below fails and the file
                    // is downloaded again.
                    md5 = null
                } finally {
                    try {
                        stream?.close()
                    } catch (e: Exception) {
                        PiLog.w("MD5Util", e.toString())
                    }
                }
                // Ignoring case lets an expected digest in upper- or lower-case hex match.
                if (this.md5.equals(md5, ignoreCase = true)) {
                    existsFile = true
                    // total equal to progress marks the download as already complete.
                    downloadInfo.total = localFile.length()
                    downloadInfo.progress = localFile.length()
                }
            }

            var source: Observable<*>? = null;
            if(existsFile) {

                // Called directly on the calling thread, with no retry, converter or
                // RequestObserver involved.
                callback.onSuccess(downloadInfo as T2)
                callback.onComplete2()

            }else {
                // A null streaming counts as false and takes the single download call.
                if(this.streaming == true) {
                    // The url is mapped to a Long by ResumeOffsetFunction over localFile, then
                    // that Long to the download stream by DownloadRangeFunction with this request.
                    source = Observable.just(this.url)
                        .flatMap(ResumeOffsetFunction(localFile) as io.reactivex.functions.Function<String, Observable<Long>>)
                        .flatMap(DownloadRangeFunction(this) as io.reactivex.functions.Function<Long, Observable<*>>)
                        .subscribeOn(CoroutineScopes.mainScope);

                }else {
                    // Sends url and headers only; params are not passed here.
                    source = ApiClient.apiService.download(this.url, this.headers ?: emptyList())
                }

            }

            if (source != null) {
                observable = source.map(DownloadConverter(this, callback));
            }

        } else {
            var source: Observable<*>? = null;
            // GetRequest and a PostRequest with isPost false both go out as GET with params.
            if (this is GetRequest || (this is PostRequest && !this.isPost)) {

                source = ApiClient.apiService.get(this.url, this.params?.params ?: emptyMap<String, Any?>(), this.headers ?: emptyList())
            } else if (this is PostRequest) {
                val body = this.body
                // Without a body only postParams are posted; with one, both the body and
                // postParams are sent.
                if (body == null) {
                    source = ApiClient.apiService.post(this.url, this.postParams?.params ?: emptyMap<String, Any?>(), this.headers ?: emptyList())
                } else {
                    source = ApiClient.apiService.post(this.url, body, this.postParams?.params ?: emptyMap<String, Any?>(), this.headers ?: emptyList())



                }
            }
            if (source != null) {
                observable = source.map(ResponseConverter(this, callback));
            }

        }
        if (observable != null) {

            // retryCount applies only when retryEnabled is true, otherwise 0; observeOn puts
            // RequestObserver's callbacks on the Android main thread.
            val observableRetryWhen = observable
                .retryWhen(RetryFunction(if (this.retryEnabled) this.retryCount else 0, this.retryDelay))
                .subscribeOn(CoroutineScopes.mainScope)
                .observeOn(AndroidSchedulers.mainThread());
            val owner = this.lifecycleOwner
            if (owner != null) {
                // Dispose the subscription when the owner is destroyed
                val lifecycleProvider = AndroidLifecycleScopeProvider.from(owner, Lifecycle.Event.ON_DESTROY)
                observableRetryWhen.`as`(AutoDispose.autoDisposable(lifecycleProvider))
                    .subscribe(RequestObserver(callback,this.tag));

            }else {
                observableRetryWhen.subscribe(RequestObserver(callback,this.tag));
            }

        }

    }
    /**
     * The account token headers (TokenHeaderUtil) for the url; headers the caller already set keep
     * their values.
     */
    private fun addAuthHeaders() {
        // A null from TokenHeaderUtil leaves headers unchanged.
        val auth = TokenHeaderUtil.buildRequestHeaders(this.url) ?: return
        val current = this.headers ?: emptyList()
        // Names match ignoring case, so a caller's "authorization" keeps an "Authorization" entry
        // from auth out.
        val added = auth.filter { entry -> current.none { it.name.equals(entry.key, ignoreCase = true) } }
            .map { Header2(it.key, it.value) }
        if (added.isNotEmpty()) {
            this.headers = current + added
        }
    }

    /**
     * Sent by the GET branch; postParams is sent only by the POST branches.
     */
    var params:ApiParams?= null;
    var postParams:ApiParams?= null;

    /**
     * Sends the account token headers with the request.
     */
    var needAuth: Boolean = false

    /**
     * Adds the app's common parameters to params before sending.
     */
    var needCommonParams: Boolean = false

    var ready:Boolean= false;
    var lifecycleOwner: LifecycleOwner? =null;
    /**
     * Passed to RequestObserver on both subscribe paths.
     */
    var tag:Any? = null;

    /**
     * Empty by default, so every subclass's isValid fails until a url is set.
     */
    @JvmField
    var url:String= "";

    @JvmField
    var headers:List<Header2>?  = null;

    var converter : ResponseParser<*>?=null;
    /**
     * False sends the request once, whatever retryCount says.
     */
    var retryEnabled: Boolean = true
    /**
     * Used together with retryDelay by RetryFunction; default 2 and 200.
     */
    var retryCount:Int= 2;
    var  retryDelay:Long = 200;


}
