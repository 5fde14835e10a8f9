/*
 * Sends party bind, book and bind-check requests through ApiClient and reports each outcome to a
 * DataCallback on the main dispatcher. Each method builds a request for its path under DOMAIN,
 * executes it, and turns a NetworkException into a null result. Bind and book send a JSON body,
 * while the check sends a GET with the caller's params. The reply's baseResp code then picks the
 * callback: zero calls onSuccess, and any other code calls onFailure with that code and message.
 */
package app.party.repository.common

import app.download.check.ApiClient
import app.download.check.ApiParams
import app.download.body.JsonRequestBody
import app.network.request.BaseRequest
import app.network.request.GetRequest
import app.party.discovery.DataCallback
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.request.NetworkException
import com.bytedance.android.pi.party.repository.common.CheckBindPartyListResult
import com.bytedance.android.pi.party.repository.common.CommonResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class PartyCommonModelImp<T>: PartyCommonModel<T>  {

    override suspend fun bindParty(
        listener: DataCallback<CheckBindPartyListResult>,
        params: ApiParams?
    ){
        val url = DOMAIN + BIND_CONTENT_PATH
        val partyId= params?.params?.get("partyId")
        val roomId= params?.params?.get("roomId")
        // Falls back to false only when the key is absent or mapped to null; any other stored
        // value is put into the body as it is.
        val isForce= params?.params?.get("isForce") ?: false

        var json = JSONObject()
        // Fields are added only when both ids are present, and otherwise an empty JSON object is
        // still sent. Each id goes through its string form, so "123" or 123 becomes 123L, and a
        // non-numeric value makes toLong throw NumberFormatException.
        if(partyId != null && roomId !=null){
            json.put("room_id", roomId.toString().toLong())
            json.put("content_id", partyId.toString().toLong())
            json.put("content_type",2126)
            json.put("is_force",isForce)
        }
        var jsonString = json.toString()
        val request = ApiClient.wrapBody(JsonRequestBody(jsonString))
        request.setUrl(url)
        // A failed request is logged and treated as an empty result
        val result: CheckBindPartyListResult? = try {
            ApiClient.execute(request, CheckBindPartyListResult::class.java)
        } catch (e: NetworkException) {
            PiLog.e("IRequest", "IRequest.bindParty failed, code = $e")
            null
        }
        // Only the listener calls are moved to Dispatchers.Main; the request above runs in the
        // caller's coroutine context.
        withContext(Dispatchers.Main){
            result?.let {
                // Code 0 is the only success, so a reply with code 5 gives onFailure(5, message,
                // result) with the full result attached.
                if (it.baseResp?.code==0) {
                    listener.onSuccess(it)
                } else {
                    listener.onFailure(it.baseResp.code,it.baseResp.message,it)
                }
            }?:listener.onFailure(-1,"unkonw",result)
        }
    }

    override suspend fun bookParty(
        listener: DataCallback<CommonResult>,
        params: ApiParams?
    ){
        val url = DOMAIN + BOOK_PARTY_PATH
        val partyId= params?.params?.get("partyId")

        var json = JSONObject()
        if(partyId != null){
            // Unlike bindParty, the id is sent as a string under activity_id, and without it the
            // body is an empty JSON object.
            json.put("activity_id",partyId.toString())
        }
        var jsonString = json.toString()
        val request = ApiClient.wrapBody(JsonRequestBody(jsonString))
        request.setUrl(url)
        // A failed request is logged and treated as an empty result
        val result: CommonResult? = try {
            ApiClient.execute(request, CommonResult::class.java)
        } catch (e: NetworkException) {
            PiLog.e("IRequest", "IRequest.bookParty failed, code = $e")
            null
        }
        withContext(Dispatchers.Main){
            result?.let {
                if (it.baseResp?.code==0) {
                    listener.onSuccess(it)
                } else {
                    listener.onFailure(it.baseResp.code,it.baseResp.message,it)
                }
            }?:listener.onFailure(-1,"unkonw",result)
        }
    }

    suspend fun checkBindParty(
        listener: DataCallback<CheckBindPartyListResult>,
        params: ApiParams?
    ){
        PiLog.i(TAG,"checkBindParty")
        val url = DOMAIN + CHECK_BIND_PATH
        val request: BaseRequest = GetRequest()
        // Params are attached as they are to a GET request rather than mapped into JSON fields as
        // in the two calls above.
        request.params = params
        request.setUrl(url)
        // A failed request is logged and treated as an empty result
        val result: CheckBindPartyListResult? = try {
            ApiClient.execute(request, CheckBindPartyListResult::class.java)
        } catch (e: NetworkException) {
            PiLog.e("IRequest", "IRequest.checkBindParty failed, code = $e")
            null
        }
        // As in bindParty and bookParty, a null result here still reaches onFailure, with code -1
        // and a null result.
        withContext(Dispatchers.Main){
            result?.let {
                if (it.baseResp?.code==0) {
                    listener.onSuccess(it)
                } else {
                    listener.onFailure(it.baseResp.code,it.baseResp.message,it)
                }
            }?:listener.onFailure(-1,"unkonw",result)
        }
    }

    companion object{
        private const val TAG = "PartyCommonModelImp"
        /**
         * Every request URL is DOMAIN, which equals this host, followed by one of the paths below.
         */
        const val API_HOST = "https://api.service.example"
        private const val DOMAIN: String = API_HOST
        private const val BIND_CONTENT_PATH = "/pi/api/room/bind_content"
        private const val BOOK_PARTY_PATH = "/pi/api/activity/book"
        private const val CHECK_BIND_PATH = "/pi/api/room/check_bind_activity"
    }
}
