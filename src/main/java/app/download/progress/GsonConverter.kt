/*
 * Wraps one shared Gson instance to parse JSON into plain classes or generic types and to
 * serialize objects. fromJson with a Type accepts a nullable string and returns a nullable result.
 * toJson returns an empty string for a null object, for one whose toString() is empty, or when
 * Gson throws. In that last case it logs the exception and does not rethrow it, so a caller cannot
 * tell a failure from empty input.
 */
package app.download.progress

import android.text.TextUtils
import com.bytedance.android.pi.log.PiLog
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

object GsonConverter {
    val gson = Gson()

    @JvmStatic
    @Throws(Exception::class)
    fun <T> fromJsonChecked(json: String, classOfT: Class<T>): T {
        try {
            return gson.fromJson(json, classOfT)
        } catch (e: JsonSyntaxException) {
            throw e
        }
    }

    @JvmStatic
    fun <T> fromJson(json: String, classOfT: Class<T>): T = gson.fromJson(json, classOfT)

    /**
     * Parses json as the given (possibly generic) type; a null or empty json gives null.
     */
    @JvmStatic
    fun <T> fromJson(json: String?, typeOfT: java.lang.reflect.Type): T? = gson.fromJson<T>(json, typeOfT)

    @JvmStatic
    fun toJson(o: Any?): String {
        var result = ""
        if (o == null) {
            return result
        }
        if (TextUtils.isEmpty(o.toString())) {
            return result
        }
        try {
            result = gson.toJson(o)
        } catch (e: Exception) {
            PiLog.d("GsonConverter", e.toString())
        }

        return result
    }
}
