/*
 * Holds one request's settings as raw strings, splitting the URL text into baseUrl and path once
 * at construction with UrlParser. The request functions in NetworkRequests read these fields to
 * pick the client call. lazyDescription renders a normalized summary string on first access, with
 * headers and parameters sorted by key so equal requests print alike.
 */
package app.net.model3

import app.verify.result.StringPair
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale
import java.util.TreeMap

class NetworkRequest2 constructor(
    text: String?,
    extraFlag: Boolean?,
    val method: String?,
    val bodyType: String?,
    val headerJson: String?,
    val queryJson: String?,
    val bodyData: String?,
    val needCommonParams: Boolean?,
    val timeout: Long?
) : BaseModel(
) {
    // 解析URL
    val baseUrl: String?
    val path: String?

    // 是否直接使用完整的 URL 发起请求
    var useJsonBody: Boolean = false

    // 获取参数描述
    val lazyDescription = lazy {
        val description = StringBuilder().apply {
            append("{")
            append("baseUrl:$baseUrl")
            append(",path:$path")
            append(",method:${method?.lowercase(Locale.getDefault())}")
            append(",needAddCommonParams:$needCommonParams")
            append(",header:")
            val headers = mutableListOf<StringPair>()
            headerJson?.takeIf { it.isNotBlank() }?.let {
                try {
                    val headerJsonObj = JSONObject(it)
                    headerJsonObj.keys().forEach { key ->
                        headers.add(StringPair(key, headerJsonObj.optString(key)))
                    }
                } catch (e: JSONException) {
                }
            }
            // Headers that are missing, blank or not valid JSON print as null rather than an empty
            // list.
            val list = if (headers.isNotEmpty()) headers.sortedWith(HeaderComparator) else null
            append(list)
            append(",data:")
            // Methods other than get and post show data:null.
            when (method?.lowercase(Locale.getDefault())) {
                "post" -> {
                    val dataType = bodyType?.lowercase(Locale.getDefault())
                    // json and raw bodies are printed verbatim. Other body types are parsed as a
                    // flat JSON object, so {"b":"2","a":"1"} prints as {a=1, b=2}, and data that
                    // does not parse prints as {}.
                    if (dataType == "json" || dataType == "raw") {
                        append(bodyData)
                    } else {
                        val json = HashMap<String, String>()
                        try {
                            val jsonObj = JSONObject(bodyData)
                            jsonObj.keys().forEach {
                                json[it] = jsonObj.optString(it)
                            }
                        } catch (e: Exception) {
                        }
                        append(TreeMap(json))
                    }
                }

                "get" -> {
                    val json = HashMap<String, String>()
                    try {
                        val jsonObj = JSONObject(queryJson)
                        jsonObj.keys().forEach {
                            json[it] = jsonObj.optString(it)
                        }
                    } catch (e: Exception) {
                    }
                    append(TreeMap(json))
                }

                else -> append(null as Any?)
            }
            append("}")
        }
        description.toString()
    }

    init {
        // text is stored on the base model before parsing; baseUrl and path are vals, so they can
        // only be assigned here.
        super.text = text
        val parser = UrlParser(text)
        parser.parse()
        baseUrl = parser.baseUrl
        path = parser.path
    }


}
